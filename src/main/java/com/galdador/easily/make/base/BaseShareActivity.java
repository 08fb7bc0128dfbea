package com.galdador.easily.make.base;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.brinetec.ShareModel;
import com.galdador.easily.make.R;
import com.galdador.easily.make.listener.ShareListener;
import com.galdador.easily.make.view.ShareSuccessProgressDialog;

/**
 * Share screen base: a loading dialog before sharing and a reward dialog after success.
 */
public abstract class BaseShareActivity extends BaseActivity implements
		ShareListener {

	ShareSuccessProgressDialog mShareSuccessDialog;
	Handler mHandler;

	@Override
	public void sharePrepare(int strId) {
		baseShowProgressDialog(R.string.wait_loading, false);
	}

	@Override
	public void shareStarted() {
		baseHideProgressDialog();
	}

	@Override
	public void shareSuccess(final ShareModel mShareModel) {
		// The success dialog shows only when the model carries money, and it hides after 2000 ms.
		if (!TextUtils.isEmpty(mShareModel.getMoney())) {
			baseShowShareSuccessProgressDialog(mShareModel, true);
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					baseHideShareSuccessProgressDialog();
				}
			}, 2000);
		}
	}

	public void baseShowShareSuccessProgressDialog(ShareModel mShareModel,
			boolean isCancelable) {
		// The dialog keeps its ShareModel while it shows. A success that arrives while it is still
		// showing reuses the old model; one after it was hidden or cancelled gets a new dialog.
		if (mShareSuccessDialog == null || !mShareSuccessDialog.isShowing()) {
			mShareSuccessDialog = new ShareSuccessProgressDialog(
					BaseShareActivity.this, mShareModel);
		}
		mShareSuccessDialog.setCancelable(isCancelable);
		if (!mShareSuccessDialog.isShowing()) {
			mShareSuccessDialog.show();
		}
	}

	public void baseHideShareSuccessProgressDialog() {
		if (null != mShareSuccessDialog && mShareSuccessDialog.isShowing()) {
			if (!this.isFinishing()) {
				mShareSuccessDialog.dismiss();
			}
			mShareSuccessDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The delayed hide can't run any more, so the dialog is closed with the screen.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (null != mShareSuccessDialog && mShareSuccessDialog.isShowing()) {
			mShareSuccessDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public abstract void onClick(View arg0);

	@Override
	public abstract void shareClick();
}
