/*
 * Signs the user in by phone number and password, then fetches the user's profile before opening
 * the main screen. LoginHttp validates the fields, remembers the phone number and starts the
 * LoginPageValue task. When that task's onPostExecute finds a stored login result, it chains a
 * ZLValue task, and the completion of that task opens EasilyMakeMainActivity and closes this
 * screen. Login data passes between the steps through the static Values.mLoginMesInfo and is
 * persisted with SharedPrefUtilis. Leaving with the back key needs a second press within two
 * seconds.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpJson;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.personInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.easily.make.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EasilyLoginActivity extends BaseActivity implements HttpListener{
	EditText editPhoneNo,editPassword;
	/**
	 * Time of the last back press that showed the exit hint; starts at 0.
	 */
	private long mExitTime;
	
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
		setContentView(R.layout.easily_make_login);
		initHead(-1,true,false,R.string.login);
		initView();
		initData();
	}
	
	private void initView()
	{
		// The left header button is hidden, so leaving goes through onKeyDown.
		viewLeft.setVisibility(View.GONE);
		viewRight.setVisibility(View.GONE);
		editPhoneNo = getViewById(R.id.editPhoneNo);
		editPassword = getViewById(R.id.editPassword);
		findViewById(R.id.BtnLogin).setOnClickListener(this);
		findViewById(R.id.BtnRegister).setOnClickListener(this);
		findViewById(R.id.tvFindPwd).setOnClickListener(this);
	}
	
	private void initData()
	{
		// Prefills the last phone number that passed validation in LoginHttp.
		editPhoneNo.setText(SharedPrefUtilis.getLoginPhone());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnLogin:
			LoginHttp();
			break;
		case R.id.BtnRegister:
			startActivity(EasilyRegisterActivity.class, null, false);
			break;
		case R.id.viewLeft:
				finish();
			break;
		case R.id.tvFindPwd:
			startActivity(EasilyFindPwdActivity.class,null, false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 两次按返回键间隔超过两秒，不退出
			if ((System.currentTimeMillis() - this.mExitTime) > 2000) {
				Toast.makeText(EasilyLoginActivity.this, "再点一次退出",
						Toast.LENGTH_SHORT).show();
				this.mExitTime = System.currentTimeMillis();
				// 否则退出
			} else {
				finish();
			}
			return true;
		}
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}
	
	public void LoginHttp(){
		// A number under 11 characters is rejected before the password check, and the format check
		// runs last, so an empty password is reported even when the number's format is wrong.
		if(editPhoneNo.getText().toString().length() < 11){
			T.showShort(context, "亲！请输入正确的手机号码！");
		}else if(TextUtils.isEmpty(editPassword.getText().toString())){
			T.showShort(context, "亲！密码不能为空！");
		}else if(!StringUtils.isMobileNO(editPhoneNo.getText()
				.toString())){

			T.showShort(context, "亲！请输入正确的手机格式！");
		}
		else {
			// The phone number is saved before the request, so it is prefilled next time even if
			// login fails.
			SharedPrefUtilis.saveLoginPhone(editPhoneNo.getText().toString());
			new  HttpAsnyc(this, this, true,false).execute(HttpUtil.LoginPageValue);
		}
	}

	@Override
	public int doInBackground(int httpValue) {
		
		// This default message is kept when login returns null with an error other than -1 or 4,
		// and when the profile fetch reports error 0.
		int result = R.string.net_loginEx;
		if(httpValue == HttpUtil.LoginPageValue){//登录
			List<Object> paramsObject = new ArrayList<Object>();
			paramsObject.add(editPhoneNo.getText().toString());
			paramsObject.add(editPassword.getText().toString());
			// Stored in the static field so onPostExecute can tell whether login succeeded without
			// relying on the return value.
			Values.mLoginMesInfo = HttpUtil.Login(paramsObject,NetUtil.getNetworkState(context));
			if(Values.mLoginMesInfo == null ){
				if(BaseInfo.error==-1){
					result = R.string.net_Exception;
				}else if(BaseInfo.error==4){
					result = R.string.net_loginFail;
				}
			}else { 
				// The login result is persisted as JSON before the success message id is returned.
				SharedPrefUtilis.saveLoginMes(HttpJson.serializeToJson(Values.mLoginMesInfo));
				result = R.string.net_loginSuccess;
			}
		}else if(httpValue == HttpUtil.ZLValue){
			personInfo person = HttpUtil.get_personInfo(NetUtil.getNetworkState(context));
			if(BaseInfo.error==-1){
				result = -1;
			}else if(BaseInfo.error==0){
				
			}else {
				// Stamps the fetch time on the profile before saving it as JSON.
				person.setRefreshTime(System.currentTimeMillis());
				SharedPrefUtilis.saveGetPersonMes(HttpJson.serializeToJson(person));
				result =  R.string.net_ZLSuccess;
			}
		}else {
			result=-1;
		}
		return result;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if(httpValue==HttpUtil.LoginPageValue)
		{
			// Only a successful login chains the profile request; after a failure the screen stays
			// open.
			if(Values.mLoginMesInfo !=null)
				new HttpAsnyc(this, this, true,true).execute(HttpUtil.ZLValue);
		}else if(httpValue==HttpUtil.ZLValue){
			// Runs after every profile request whatever its outcome, so the main screen opens even
			// if the profile was not saved.
			startActivity(EasilyMakeMainActivity.class, null, false);
			finish();
		}
	}
	
	
}
