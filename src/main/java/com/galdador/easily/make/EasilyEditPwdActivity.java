/*
 * A password-change form. editPwd checks the fields locally before the pwdEditValue request
 * starts. doInBackground sends the old and new passwords and turns the server's result code into a
 * message resource found by name. onPostExecute clears the stored user and closes the screen only
 * when that code is 1. initData does nothing, so no data is loaded before the user acts.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.HttpListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EasilyEditPwdActivity extends BaseActivity implements HttpListener{
    EditText editPasswordOld,editPassword,editConfirmPassword;
    
    /**
     * Stays -1 until a reply arrives; 1 is the success code checked in onPostExecute.
     */
    int editpwd_MessageValue = -1;
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(getClass().getName());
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
		setContentView(R.layout.easily_make_pwd_edit);	
		initHead(-1, true, false, R.string.editPwd);	
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		editPasswordOld=getViewById(R.id.editPasswordOld);
		editPassword=getViewById(R.id.editPassword);
		editConfirmPassword=getViewById(R.id.editConfirmPassword);
		findViewById(R.id.BtnEditPwd).setOnClickListener(this);
	}

	private void initData() {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewLeft:
				finish();
				break;
			case R.id.BtnEditPwd://点击修改密码
				editPwd();
			break;
		}
	}
	/**
	 * Checks run in order: old, new and confirm must be non-empty, then new must equal confirm.
	 * Only then does the pwdEditValue request start.
	 */
	public void editPwd() {
		if(editPasswordOld.getText().length()==0) {
			T.showShort(this, "请先输入旧密码");
		}else if(editPassword.getText().length()==0){
			T.showShort(this, "请先输入新密码");
		}else if(editConfirmPassword.getText().length()==0){
			T.showShort(this, "请先输入确认密码");
		}else {
			if(!(editPassword.getText().toString().equals(editConfirmPassword.getText().toString()))){
				T.showShort(this, "两次的新密码不相同");
			}else{
				HttpAsnyc _async = new HttpAsnyc(this, this, true,false);
				_async.execute(HttpUtil.pwdEditValue);
			}
		}
	}

	  
	@Override
	public int doInBackground(int httpValue) {
		int msgRes = -1;
		if(httpValue==HttpUtil.pwdEditValue){
			// The order is old then new; the confirmation is only compared on the device and is
			// never sent.
			List<Object> paramsObject = new ArrayList<Object>();
			paramsObject.add(editPasswordOld.getText().toString());
			paramsObject.add(editPassword.getText().toString());
			editpwd_MessageValue = HttpUtil.pwdEdit(paramsObject, NetUtil.getNetworkState(context));
			// -1 gives no message and 0 gives login-expired. Otherwise, for example, code 3 →
			// "editpwd_message_3", and getIdentifier gives 0 when no string has that name.
			if (BaseInfo.error != -1) {
				if (BaseInfo.error == 0)
					msgRes = R.string.net_loginEx;
				else {
					msgRes = context.getResources().getIdentifier("editpwd_message_" + editpwd_MessageValue, "string",getPackageName());
				}
			}
		}
		return msgRes;
	}

	@Override
	public void onPostExecute(int httpValue) {
		// Both the request kind and the success code must match; a failed change keeps the form
		// open with its contents.
		if(httpValue==HttpUtil.pwdEditValue&&editpwd_MessageValue==1){
			// The stored user is cleared before the screen closes.
			App.getInstance().clearUser();//修改密码成功则重新登录
			finish();
		}
	}
}
