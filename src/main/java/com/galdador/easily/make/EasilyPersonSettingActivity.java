/*
 * Settings screen with four tappable rows. Password edit and about open other activities.
 * Clear-cache deletes the cache directory on a worker thread, then shows a toast through a
 * Handler. Logout sends an HTTP request tagged LogoutValue; afterward onPostExecute clears the
 * app's stored user and closes the screen.
 */
package com.galdador.easily.make;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.easily.make.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人设置
 */
public class EasilyPersonSettingActivity extends BaseActivity implements
		HttpListener {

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

		setContentView(R.layout.easily_make_person_setting);
		initHead(-1, true, false, R.string.personSetting);
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		findViewById(R.id.tv_pwdEdit).setOnClickListener(this);
		findViewById(R.id.tv_clearData).setOnClickListener(this);
		findViewById(R.id.tv_about).setOnClickListener(this);
		findViewById(R.id.tv_logout).setOnClickListener(this);

	}

	private void initData() {
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message shows the same toast; its what value is not checked.
			T.show(EasilyPersonSettingActivity.this, "缓存清理完成", 0);
		}
	};

	private void clearCahe() {

		// The directory deletion blocks, so it runs off the main thread; the Handler reports
		// completion.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 执行清理
				FileUtils.deleteFileDir(FileUtils.getCacheDir(context).getPath(), true);
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		case R.id.tv_about:
			startActivity(EasilyAboutActivity.class, null, false);
			break;
		case R.id.tv_logout:
			logout();
			break;
		case R.id.tv_pwdEdit:
			startActivity(EasilyEditPwdActivity.class, null, false);
			break;
		case R.id.tv_clearData:
			clearCahe();
			break;
		default:
			break;
		}
	}

	public void logout() {
		new HttpAsnyc(this, this, true, false).execute(HttpUtil.LogoutValue);
	}

	int logout_MessageValue = -1;

	@Override
	public int doInBackground(int httpValue) {
		int value = -1;
		if (httpValue == HttpUtil.LogoutValue) {

			logout_MessageValue = HttpUtil.Logout(NetUtil
					.getNetworkState(context));
			// Error 0 maps to net_loginEx and -1 returns -1; any other error counts as success,
			// mapping to net_logoutSuccess.
			if (BaseInfo.error == 0) {
				value = R.string.net_loginEx;
			} else if (BaseInfo.error != -1) {
				value = R.string.net_logoutSuccess;
			}
		}
		return value;
	}

	@Override
	public void onPostExecute(int httpValue) {
		// The user is cleared and the screen closed whatever BaseInfo.error ended up as.
		if (httpValue == HttpUtil.LogoutValue) {
			App.getInstance().clearUser();
			finish();
		}
	}
}
