/*
 * Lets a user reset a forgotten password in two server round trips: first request a verification
 * code for a phone number, then submit the phone number, new password and code. Each button
 * handler validates the fields locally. Only when every check passes does it start an HttpAsnyc
 * task, whose integer key selects the branch taken in doInBackground and onPostExecute. Success or
 * failure is judged from the static BaseInfo.error after each HttpUtil call, not from a returned
 * object.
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

public class EasilyFindPwdActivity extends BaseActivity implements HttpListener{
	EditText editPhoneNo,editPassword,editConfirmPassword,editCode;
	Button BtnGetCode;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easily_make_find_pwd);
		initHead(-1,true,false,R.string.findPwd);
		initView();
		initData();
	}
	private void initView()
	{
		viewRight.setVisibility(View.GONE);
		editPhoneNo = getViewById(R.id.editPhoneNo);
		editPassword = getViewById(R.id.editPassword);
		editConfirmPassword = getViewById(R.id.editConfirmPassword);
		editCode = getViewById(R.id.editCode);
		BtnGetCode = getViewById(R.id.BtnGetCode);
		
		// BtnGetCode is also kept in a field so onPostExecute can enable or disable it; both
		// buttons route into onClick below.
		findViewById(R.id.BtnGetCode).setOnClickListener(this);
		findViewById(R.id.BtnEditPwd).setOnClickListener(this);
		
	}
	private void initData()
	{
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		case R.id.BtnEditPwd:
			editPwd();
			break;
		case R.id.BtnGetCode:
			getCode();
			break;
		default:
			break;
		}
		
	}
	
	public void getCode()
	{
		// An empty phone number is reported before the format check, so the user gets the simpler
		// hint first.
		if(editPhoneNo.getText().toString().length() ==0)
		{
			T.showShort(this, "请先输入手机号码");
		}else if(!StringUtils.isMobileNO(editPhoneNo.getText()
				.toString())){
			T.showShort(this, "手机号码格式不对");
		}else {
			new  HttpAsnyc(this, this, true,false).execute(HttpUtil.FindPwdGetCodeValue);
		}		
	}
	public void editPwd()
	{
		// Checks run in field order and stop at the first failure, so only one toast shows. The
		// two passwords are compared only after both are non-empty.
		if(editPhoneNo.getText().toString().length() ==0)
		{
			T.showShort(this, "请先输入手机号码");
		}else if(!StringUtils.isMobileNO(editPhoneNo.getText()
				.toString())){
			T.showShort(this, "手机号码格式不对");
		}else if(editCode.getText().toString().length() ==0)
		{
			T.showShort(this, "请先输入验证码");
		}else if(editPassword.getText().length() == 0)
		{
			T.showShort(this, "请先输入新密码");
		}else if(editConfirmPassword.getText().length() == 0)
		{
			T.showShort(this, "请先输入确认密码");
		}else if(!editPassword.getText().toString().
			equals(editConfirmPassword.getText().toString()))
		{
			T.showShort(this, "两次的新密码不相同");
		}
		else {
			new  HttpAsnyc(this, this, true,false).execute(HttpUtil.FindPwdValue);
		}
		
	}
	@Override
	public int doInBackground(int httpValue) {
		// Stays -1 when BaseInfo.error is -1, so no message id is produced for that case.
		int result = -1;
		if(httpValue == HttpUtil.FindPwdGetCodeValue){
			List<Object> paramsObject = new ArrayList<Object>();
			paramsObject.add(editPhoneNo.getText().toString());
			// The integer returned by findPwdGetCode is used only to build a resource name;
			// whether the call worked is read from BaseInfo.error.
			int errorValue = HttpUtil.findPwdGetCode(paramsObject,NetUtil.getNetworkState(context));
			// Maps the server value to a string resource by name. For example, errorValue 3 looks
			// up find_getCode_message_3, and Resources.getIdentifier returns 0 when no such string
			// exists.
			if(BaseInfo.error!=-1){
				//根据错误值 查找提示
				result =	context.getResources().getIdentifier("find_getCode_message_"+errorValue,
					"string", getPackageName());
			}
		}else if(httpValue == HttpUtil.FindPwdValue){
			List<Object> paramsObject = new ArrayList<Object>();
			paramsObject.add(editPhoneNo.getText().toString());
			paramsObject.add(editPassword.getText().toString());
			paramsObject.add(editCode.getText().toString());
			// The parameter list is positional: phone, new password, then code.
			int errorValue = HttpUtil.findPwd(paramsObject,NetUtil.getNetworkState(context));
			if(BaseInfo.error!=-1){
				//根据错误值 查找提示
				result =	context.getResources().getIdentifier("find_message_"+errorValue,
					"string", getPackageName());
			}
		}
		
		return result;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if(httpValue==HttpUtil.FindPwdGetCodeValue)
		{
			// On success the button is disabled, so a second code cannot be requested from this
			// screen; any other outcome re-enables it for a retry.
			if(BaseInfo.error==1)//成功
			{
				BtnGetCode.setEnabled(false);
			}else {
				BtnGetCode.setEnabled(true);
			}
		}else if(httpValue==HttpUtil.FindPwdValue){
			if(BaseInfo.error==1)//成功
			{
				// The screen closes only on success; on failure the entered values stay in place.
				finish();
			}
		}
		
	}
	
}
