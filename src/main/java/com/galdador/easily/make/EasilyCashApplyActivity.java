/*
 * Lets the user request a withdrawal from the balance in the cached profile. loadData shows the
 * balance, blocks input below the minimum and closes the screen when isEdit is set. The button
 * sends the applyCashValue request. Each request's background work reads the static BaseInfo.error
 * after the HttpUtil call. It returns a string resource id, or -1 for no message. On success, the
 * typed amount is subtracted from the cached balance and the profile is saved again. onPostExecute
 * redraws the screen after a profile fetch, or closes it after a successful withdrawal.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpJson;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.personInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.HttpListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Withdrawal screen. It needs the cached profile, which the ZLValue request fetches when it is
 * missing or stale.
 */
public class EasilyCashApplyActivity extends BaseActivity implements HttpListener{
	
    EditText editMoney;//提现金额
    Button BtnCashApply;
    TextView  tvCashMoney;//余额
    personInfo _personInfo;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private long timeSpace=30*60*1000;
    /**
     * Result code from the server: set in the background step and read in onPostExecute, where 1
     * means success.
     */
    private int applyCash_MessageValue = -1;
    /**
     * Compared against the float balance through unboxing.
     */
    private Float minimumMoney = 30.0f;//最小提现金额
    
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
		setContentView(R.layout.easily_make_withdraw_cash_apply);
		initHead(-1, true, false, R.string.withdrawCash);
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		editMoney=getViewById(R.id.editMoney);
		tvCashMoney=getViewById(R.id.tvCashMoney);
		BtnCashApply=getViewById(R.id.BtnCashApply);
		findViewById(R.id.BtnCashApply).setOnClickListener(this);
	}

	private void initData() {
			_personInfo = HttpJson.parseJson(personInfo.class, SharedPrefUtilis.getGetPersonMes());
			// The ZLValue request refetches when there is no cache, or when isEdit is set and the
			// cache is older than 30 minutes. Otherwise the cached profile is used directly.
			if (_personInfo == null || (_personInfo.isEdit()&&_personInfo.getRefreshTime()+timeSpace<System.currentTimeMillis())) {
			// A fetch ends in onPostExecute, which calls loadData, so both branches reach
			// loadData. A cached profile with isEdit false is never refetched, whatever its age.
			HttpAsnyc _async = new HttpAsnyc(this, this, true,false);
			_async.execute(HttpUtil.ZLValue);
		} else
			loadData();
	}

	private void loadData() {
		// Reached when the fetch left no profile; the screen closes.
		if(_personInfo==null){
			finish();
		}else{	
			tvCashMoney.setText(_personInfo.getScanStr(_personInfo.getMoney()));	
			
			// For example, a balance of 29.5 disables input and hides the button, while exactly
			// 30.0 allows a withdrawal.
			if(_personInfo.getMoney()<minimumMoney) {
				editMoney.setEnabled(false);//判断余额是否大于最小提现金额，大于则可以输入，反之不可以
				BtnCashApply.setVisibility(View.GONE);
				T.showShort(this, "金额不足"+minimumMoney+" 元，无法提现");
			}else {
				editMoney.setEnabled(true);
				BtnCashApply.setVisibility(View.VISIBLE);
			}
				
			
			// This check runs after the balance check, so both toasts can appear before the screen
			// closes.
			if (_personInfo.isEdit()) {
				T.showShort(this, "还未填写支付宝帐号，请先完善资料");
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewLeft:
				finish();
				break;
			case R.id.BtnCashApply://点击提现
				cashApply();
			break;
		}
	}
	public void cashApply() {
		// Only an empty field is rejected here; the amount string goes to the server as typed.
		if(editMoney.getText().toString().length()==0) {
			T.showShort(this, "请先输入提现金额");
		}else {
				HttpAsnyc _async = new HttpAsnyc(this, this, true,false);
				_async.execute(HttpUtil.applyCashValue);
		}
	}

	@Override
	public int doInBackground(int httpValue) {
		int msgRes = -1; 
		if(httpValue==HttpUtil.ZLValue){
			// An error of -1 leaves msgRes at -1 and changes nothing. 0 gives the login-expired
			// message. Any other value takes the reply as the new profile, caches it and replaces
			// _personInfo.
			personInfo net_personInfo = HttpUtil.get_personInfo(NetUtil.getNetworkState(context));
			if (BaseInfo.error != -1) {
				if (BaseInfo.error == 0) {
					msgRes = R.string.net_loginEx;
				} else {
					SharedPrefUtilis.saveGetPersonMes(HttpJson
							.serializeToJson(net_personInfo));
					_personInfo = net_personInfo;
					msgRes = R.string.net_ZLSuccess;
				}
			}		
		}else if(httpValue==HttpUtil.applyCashValue){
			applyCash_MessageValue = HttpUtil.applyCash(editMoney.getText().toString(),NetUtil.getNetworkState(context));
			if (BaseInfo.error != -1) {
				if (BaseInfo.error == 0)
					msgRes = R.string.net_loginEx;
				else {
					// On code 1, the typed amount is subtracted and the refresh time is stamped,
					// so the cache counts as fresh; for example, 50 − 20 leaves 30.
					if (applyCash_MessageValue == 1) {//更新余额
						_personInfo.setMoney(_personInfo.getMoney()
								-Float.parseFloat((editMoney.getText()
										.toString())));//由于当前界面是从个人详情进入，则该页面的详情信息是可用的，修改该余额参数就行
						_personInfo.setRefreshTime(System.currentTimeMillis());
						SharedPrefUtilis.saveGetPersonMes(HttpJson
								.serializeToJson(_personInfo));
					}
					// The message is looked up by name: code 1 → "applyCash_message_1".
					// getIdentifier returns 0 when no string has that name.
					msgRes = context.getResources().getIdentifier("applyCash_message_" + applyCash_MessageValue, "string",getPackageName());
				}
			}
		}	
		return msgRes;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if(httpValue==HttpUtil.ZLValue){
			 loadData();
		}else if(httpValue==HttpUtil.applyCashValue){
			// Any other code keeps the screen open, so the user can try again.
			if(applyCash_MessageValue==1){
				finish();
			}
		}
	}
}
