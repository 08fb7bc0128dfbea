/*
 * Shows a QR code that encodes a registration URL carrying the logged-in uid, plus a cash amount
 * taken from the launching intent. Tapping the header's right icon or the share row opens a share
 * popup over a screenshot of the shaiLinear layout. A progress dialog stays up while that
 * screenshot is taken. Values.mLoginMesInfo must be non-null before initData or the share popup
 * run.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalteVik.view.QRImage;
import com.brinetec.SharePopupWindow;
import com.brinetec.shareUtil;
import com.galdador.easily.make.base.BaseShareActivity;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.common.util.Screenshot;
import com.umeng.analytics.MobclickAgent;

public class EasilyShaiActivity extends BaseShareActivity {

	private QRImage imgScanCode;
	private String urlPath;
	private TextView tvCashMoney;
	private String CashMoney;

	private SharePopupWindow mSharePopupWindow;

	private void showShareWindow() {
		// Created on first use and reused. The urlPath and the name uid + "_" + CashMoney are
		// fixed at that point; for example, uid 42 and "10.00" give "42_10.00", and a missing
		// extra gives "42_null".
		if (mSharePopupWindow == null) {
			mSharePopupWindow = new SharePopupWindow(this, shareUtil.shareTypeImg, urlPath,
					new Screenshot(this, findViewById(R.id.shaiLinear),
							new Screenshot.ScreenshotListener() {

								@Override
								public void start() {
									// The dialog shows when the screenshot starts and hides on
									// success or failure; the picture path is not used here.
									baseShowProgressDialog(R.string.wait_loading,
											false);
								}

								@Override
								public void succeed(String picPath) {
									baseHideProgressDialog();
								}

								@Override
								public void failed() {
									baseHideProgressDialog();
								}
							}, Values.mLoginMesInfo.getUid() + "_" + CashMoney),
					this);
		}
		mSharePopupWindow.showAtLocation((View) findViewById(R.id.shaiLinear),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void shareClick() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.easily_make_shai);
		initHead(-1, true, true, R.string.shai_title);
		initView();
		initData();
	}

	private void initView() {

		tvCashMoney = getViewById(R.id.tvCashMoney);
		imgScanCode = getViewById(R.id.imgScanCode);

		findViewById(R.id.shareRelative).setOnClickListener(this);
	}

	private void initData() {

		((ImageView) viewRight).setImageResource(R.drawable.icon_top_share);

		urlPath = "http://reg.example:888/reg.php?uid="
				+ Values.mLoginMesInfo.getUid();
		imgScanCode.updateQRView(urlPath);
		// Without extras, CashMoney stays null and tvCashMoney keeps its layout text.
		if (getIntent().getExtras() != null) {
			CashMoney = getIntent().getExtras().getString(Values.EXTRA_CASH_MONEY_KEY);
			tvCashMoney.setText(CashMoney);
		}

	}

	private void shareImg() {
		showShareWindow();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		// Both cases fall through to the same share action.
		case R.id.viewRight:
		case R.id.shareRelative:
			shareImg();
			break;
		}
	}

}
