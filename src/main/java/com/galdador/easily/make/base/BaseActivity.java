/*
 * Base for the app's screens. onCreate removes the title bar, locks the screen to portrait, keeps
 * the soft keyboard hidden and stores the activity as context. Subclasses call initHead after
 * setContentView to bind the header views; viewLeft, viewRight and headText stay null until then.
 * A single progress dialog is created lazily, reused while it shows and dropped on hide. onResume
 * finishes any screen other than the main, login, register and find-password screens when
 * Values.mLoginMesInfo is null.
 */
package com.galdador.easily.make.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdador.easily.make.EasilyFindPwdActivity;
import com.galdador.easily.make.EasilyLoginActivity;
import com.galdador.easily.make.EasilyMakeMainActivity;
import com.galdador.easily.make.EasilyRegisterActivity;
import com.galdador.easily.make.R;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.view.CustomProgressDialog;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	public TextView headText;
	public Context context;
	public View viewLeft;
	public View viewRight;
	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which subclasses call after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * 
	 * @param bgResId
	 *            : 头部布局背景 为-1则无背景
	 * @param isLeftClick
	 *            : 左按钮事件
	 * @param isRightClick
	 *            : 右按钮事件
	 * @param TextResId
	 *            : 中间文字
	 */
	public void initHead(int bgResId, boolean isLeftClick, boolean isRightClick,
			int TextResId) {
		// Only positive ids are applied, so -1 or 0 leaves the layout's background; the same rule
		// holds for TextResId below.
		if (bgResId > 0) {
			View headView = findViewById(R.id.headView);
			headView.setBackgroundResource(bgResId);
		}
		// The layout must contain viewLeft, viewRight and headText; otherwise these fields are
		// null and the listener calls below throw.
		viewLeft = findViewById(R.id.viewLeft);
		viewRight = findViewById(R.id.viewRight);
		headText = getViewById(R.id.headText);

		if (isLeftClick) {
			viewLeft.setOnClickListener(this);
		}
		if (isRightClick) {
			viewRight.setOnClickListener(this);
		}
		if (TextResId > 0) {
			headText.setText(TextResId);
		}
	}

	@Override
	public abstract void onClick(View v);

	public void initHeadBackGround(int resId) {
		View headView = findViewById(R.id.headView);
		headView.setBackgroundResource(resId);
	}

	public void initHeadText(int resId) {
		// Looks headText up again, so this works even if initHead was never called.
		headText = (TextView) findViewById(R.id.headText);
		headText.setText(resId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}
		}

		if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES) {
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
		}
	}

	public void baseShowProgressDialog(int msgid, boolean isCancelable) {
		// An existing dialog is reused; its message and cancelable flag are updated even while it
		// is showing.
		if (mDialog == null) {
			mDialog = new CustomProgressDialog(this);
		}
		mDialog.setMessage(this.getString(msgid));
		mDialog.setCancelable(isCancelable);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void baseHideProgressDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			// When the activity is finishing, the dismiss is skipped but the reference is still
			// dropped, so the next show creates a new dialog.
			if (!this.isFinishing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	public void startActivity(Class<?> cls, Bundle mBundle, boolean isRequest,
			int... requestCode) {
		Intent intent = new Intent(this, cls);
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		if (isRequest) {
			// When isRequest is true, requestCode needs at least one element or this throws
			// ArrayIndexOutOfBoundsException; any extra codes are ignored.
			startActivityForResult(intent, requestCode[0]);
		} else {
			startActivity(intent);
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so after App.clearUser each guarded screen closes when it comes
		// back to the foreground.
		if (!(this instanceof EasilyMakeMainActivity)
				&& !(this instanceof EasilyLoginActivity)
				&& !(this instanceof EasilyRegisterActivity)
				&& !(this instanceof EasilyFindPwdActivity)
				&& Values.mLoginMesInfo == null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void Destroy() {
		// Calls FragmentActivity.onDestroy directly, so onDestroy overrides in subclasses do not
		// run through this path.
		super.onDestroy();
	}

}
