/*
 * Shows the about screen with the installed version name filled into the versionname string.
 */
package com.galdador.easily.make;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdador.easily.make.base.BaseActivity;

/**
 * 关于: the app's name and version.
 */
public class EasilyAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easily_make_about);
		initHead(-1, true, false, R.string.about);
		viewRight.setVisibility(View.GONE);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		((TextView) getViewById(R.id.tv_version)).setText(getString(R.string.versionname, version));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header's left view reacts, closing the screen; other clicks do nothing.
		case R.id.viewLeft:
			finish();
			break;
		}
	}
}
