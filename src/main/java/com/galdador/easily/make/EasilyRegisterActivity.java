/*
 * Registration screen. getCode checks the phone number, then sends registerGetCodeValue. register
 * checks all fields in order, then sends registerValue. doInBackground reads the inputs, calls the
 * matching HttpUtil method, and turns its numeric result into a string resource id looked up by
 * name. onPostExecute uses BaseInfo.error: 1 disables the get-code button after a code request and
 * closes the screen after registration.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.easily.make.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 */
public class EasilyRegisterActivity extends BaseActivity implements
		HttpListener {

	EditText editPhoneNo;

	EditText editPassword;

	EditText editConfirmPassword;

	EditText editCode;

	/**
	 * The one input register does not check; it is sent as typed, even when empty.
	 */
	EditText editRequestCode;
	Button BtnGetCode;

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

		setContentView(R.layout.easily_make_register);
		initHead(-1, true, false, R.string.register);
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		editPhoneNo = getViewById(R.id.editPhoneNo);
		editPassword = getViewById(R.id.editPassword);
		editConfirmPassword = getViewById(R.id.editConfirmPassword);
		editCode = getViewById(R.id.editCode);
		editRequestCode = getViewById(R.id.editRequestCode);
		BtnGetCode = getViewById(R.id.BtnGetCode);
		findViewById(R.id.BtnGetCode).setOnClickListener(this);
		findViewById(R.id.BtnRegister).setOnClickListener(this);

	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		case R.id.BtnGetCode:
			getCode();
			break;
		case R.id.BtnRegister:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * The phone must be non-empty and pass isMobileNO before the registerGetCodeValue request is
 * sent.
	 */
	public void getCode() {
		if (editPhoneNo.getText().toString().length() == 0) {
			T.showShort(this, "请先输入手机号码");
		} else if (!StringUtils
				.isMobileNO(editPhoneNo.getText().toString())) {
			T.showShort(this, "手机号码格式不对");
		} else {
		
			// The phone number is read again in doInBackground, so an edit between tap and request
			// would be sent instead.
			new HttpAsnyc(this, this, true, false).execute(HttpUtil.registerGetCodeValue);
		}
	}

	/**
	 * Checks run in this order. The first failing check shows its toast and no request is sent.
	 * Only when all pass is the registerValue request sent.
	 */
	public void register() {
		if (editPhoneNo.getText().toString().length() == 0) {
			T.showShort(this, "请先输入手机号码");
		} else if (!StringUtils
				.isMobileNO(editPhoneNo.getText().toString())) {
			T.showShort(this, "手机号码格式不对");
		} else if (editCode.getText().toString().length() == 0) {
			T.showShort(this, "请先输入验证码");
		} else if (editPassword.getText().length() == 0) {
			T.showShort(this, "请先输入新密码");
		} else if (editConfirmPassword.getText().length() == 0) {
			T.showShort(this, "请先输入确认密码");
		} else if (!editPassword.getText().toString()
				.equals(editConfirmPassword.getText().toString())) {
			// The comparison is exact: case and surrounding spaces must match.
			T.showShort(this, "两次的新密码不相同");
		} else {
			new HttpAsnyc(this, this, true, false).execute(HttpUtil.registerValue);
		}
	}

	@Override
	public int doInBackground(int httpValue) {
		int value = -1;
		if (httpValue == HttpUtil.registerGetCodeValue) {

			// The request's only parameter is the phone number.
			List<Object> paramsObject = new ArrayList<Object>();
			paramsObject.add(editPhoneNo.getText().toString());// 手机号
			int message = HttpUtil.registerGetCode(paramsObject,
					NetUtil.getNetworkState(context));
			// For example, result 2 resolves to "register_getCode_message_2" (0 if that string is
			// absent). Error -1 keeps -1.
			if (BaseInfo.error != -1) {
				value = context.getResources().getIdentifier(
						"register_getCode_message_" + message, "string",
						getPackageName());
			}

		} else if (httpValue == HttpUtil.registerValue) {

			// Parameters in this order: phone, password, verification code, invite code.
			List<Object> paramsObject = new ArrayList<Object>();
			paramsObject.add(editPhoneNo.getText().toString());// 手机号
			paramsObject.add(editPassword.getText().toString());// 密码
			paramsObject.add(editCode.getText().toString());// 验证码
			paramsObject.add(editRequestCode.getText().toString());// 邀请码

			int message = HttpUtil.register(paramsObject,
					NetUtil.getNetworkState(context));
			// Same by-name lookup with the "register_message_" prefix; error -1 returns -1.
			if (BaseInfo.error != -1) {
				value = context.getResources().getIdentifier(
						"register_message_" + message, "string",
						getPackageName());
			}

		}
		return value;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if (httpValue == HttpUtil.registerGetCodeValue) {
			// Error 1 disables the button so no further code can be requested from this screen;
			// any other value re-enables it for a retry.
			if (BaseInfo.error == 1) {
				BtnGetCode.setEnabled(false);
				
			} else {
				BtnGetCode.setEnabled(true);
			}

		} else if (httpValue == HttpUtil.registerValue) {
			// Only error 1 closes the screen; otherwise the user stays to correct the inputs.
			if (BaseInfo.error == 1) {
				finish();
			}
		}
	}
}
