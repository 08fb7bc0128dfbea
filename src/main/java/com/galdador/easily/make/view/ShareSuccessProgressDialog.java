/*
 * Shows a themed dialog with a share-success image sized from the screen and a money text view
 * filled from an optional ShareModel. The two shorter constructors chain to the three-argument
 * one, which inflates the layout and does all the setup.
 */
package com.galdador.easily.make.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetec.ShareModel;
import com.galdador.easily.make.R;
import com.galdador.easily.make.util.SystemUtils;

public class ShareSuccessProgressDialog extends Dialog {
	
	TextView tv_shareSuccessMoney;
	ShareModel mShareModel;
	public ShareSuccessProgressDialog(Context context) {
		this(context,null);
	}

	public ShareSuccessProgressDialog(Context context, ShareModel mShareModel) {
		this(context, R.style.share_success_dialog, mShareModel);
	}

	public ShareSuccessProgressDialog(Context context, int theme, ShareModel mShareModel) {
		super(context, theme);
		setContentView(R.layout.easily_make_share_success);
		this.mShareModel = mShareModel;
		int width = SystemUtils.getDisplayWidth(context);
		int height = SystemUtils.getDisplayHeight(context);
		// The image side is half the smaller display dimension, so it fits in either orientation;
		// e.g. 1080x1920 gives 540.
		int layoutParamsHeight = height<width?height/2:width/2;
		ImageView imgShareSuccess = (ImageView)findViewById(R.id.imgShareSuccess);
		imgShareSuccess.getLayoutParams().width = layoutParamsHeight;
		imgShareSuccess.getLayoutParams().height = layoutParamsHeight;
		tv_shareSuccessMoney = (TextView)findViewById(R.id.tv_shareSuccessMoney);
		// A null model, as from the one-argument constructor, leaves the text unset.
		if (mShareModel != null) {
			tv_shareSuccessMoney.setText(mShareModel.getMoney()+"");
		}
		tv_shareSuccessMoney.setVisibility(View.GONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
