/*
 * Views and edits the user's profile fields (phone, name, wx, alipay), keeping a JSON copy in
 * SharedPrefUtilis. initData parses that cached copy and either refetches it (ZLValue) or shows it
 * through loadData. Saving validates the fields, copies them into the shared _personInfo object,
 * and uploads it (UploadZL_EditValue). doInBackground updates _personInfo and the cache.
 * onPostExecute reloads the fields after a fetch, or closes the screen after an upload that
 * returned 1. _personInfo is read and written by the UI methods and by doInBackground alike.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 个人资料
 */
public class EasilyPersonMesActivity extends BaseActivity implements HttpListener {

	EditText editPhoneNo;
	EditText editName;
	EditText editWxName;
	EditText editAlipay;
	Button btnSava;
	personInfo _personInfo;
	/**
	 * Staleness window: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
	 */
	private long timeSpace = 1000 * 60 * 30;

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

		setContentView(R.layout.easily_make_person_edit);
		initHead(-1, true, false, R.string.personMes);
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		editPhoneNo = getViewById(R.id.editPhoneNo);
		editName = getViewById(R.id.editName);
		editWxName = getViewById(R.id.editWxName);
		editAlipay = getViewById(R.id.editAlipay);
		btnSava = getViewById(R.id.BtnSava);
		findViewById(R.id.BtnSava).setOnClickListener(this);

	}

	private void initData() {

		_personInfo = HttpJson.parseJson(personInfo.class,
				SharedPrefUtilis.getGetPersonMes());

		// The profile is fetched when none is cached, or when it is editable and the cached copy is
		// more than 30 minutes old. Otherwise the cached copy fills the fields.
		if (_personInfo == null || _personInfo.isEdit() && _personInfo.getRefreshTime() + timeSpace < System.currentTimeMillis()) {
			// The fields are filled later, when onPostExecute for ZLValue calls loadData.
			new HttpAsnyc(this, this, true, false).execute(HttpUtil.ZLValue);
		} else {
			loadData();
		}
	}

	private void loadData() {

		// With no profile at all, the fields keep their layout contents.
		if (_personInfo != null) {
			editPhoneNo.setText(_personInfo.getPhone());
			editName.setText(_personInfo.getRealname());
			editWxName.setText(_personInfo.getWx());
			editAlipay.setText(_personInfo.getAlipay());

			// The phone field's enabled state is never changed here; only name, wx and alipay
			// follow isEdit.
			editName.setEnabled(_personInfo.isEdit());
			editWxName.setEnabled(_personInfo.isEdit());
			editAlipay.setEnabled(_personInfo.isEdit());
			if (_personInfo.isEdit()) {
				btnSava.setVisibility(View.VISIBLE);
			} else {
				btnSava.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		case R.id.BtnSava:
			savaData();
			break;
		default:
			break;
		}
	}

	public void savaData() {

		// Only name and alipay are required; phone and wx may be empty.
		if (editName.getText().length() == 0) {
			T.showShort(this, "请先输入姓名");
		} else if (editAlipay.getText().length() == 0) {
			T.showShort(this, "请先输入支付宝帐号");
		} else {
			// Gives the upload an object to fill when nothing was cached or fetched.
			if (_personInfo == null) {
				_personInfo = new personInfo();
			}

			_personInfo.setPhone(editPhoneNo.getText().toString());
			_personInfo.setRealname(editName.getText().toString());
			_personInfo.setWx(editWxName.getText().toString());
			_personInfo.setAlipay(editAlipay.getText().toString());

			// _personInfo must be filled before this call, because doInBackground uploads that
			// object.
			new HttpAsnyc(this, this, true, false).execute(HttpUtil.UploadZL_EditValue);
		}
	}

	/**
	 * Holds the upload result code for onPostExecute. It starts at -1 and keeps the previous
	 * upload's value until the next upload.
	 */
	private int uploadresult_MessageValue = -1;

	@Override
	public int doInBackground(int httpValue) {
		int value = -1;
		if (httpValue == HttpUtil.ZLValue) {
			personInfo person = HttpUtil.get_personInfo(NetUtil
					.getNetworkState(context));
			// Error 0 maps to net_loginEx. Error -1 leaves both the cache and _personInfo
			// untouched. Any other value caches the fetched profile and adopts it.
			if (BaseInfo.error == 0) {
				value = R.string.net_loginEx;
			} else if (BaseInfo.error != -1) {
				SharedPrefUtilis.saveGetPersonMes(HttpJson
						.serializeToJson(person));
				_personInfo = person;
				value = R.string.net_ZLSuccess;
			}
		} else if (httpValue == HttpUtil.UploadZL_EditValue) {

			uploadresult_MessageValue = HttpUtil.upload_personInfo(
					_personInfo, NetUtil.getNetworkState(context));
			if (BaseInfo.error == 0) {
				value = R.string.net_loginEx;
			} else if (BaseInfo.error != -1) {
				// Only result 1 stamps the refresh time, sets sfxg to 2 and rewrites the cache.
				if (uploadresult_MessageValue == 1) {
					_personInfo.setRefreshTime(System.currentTimeMillis());
					_personInfo.setSfxg(2);
					SharedPrefUtilis.saveGetPersonMes(HttpJson
							.serializeToJson(_personInfo));
				}
				// The message is looked up by name. For example, result 3 becomes
				// "user_message_3"; getIdentifier returns 0 if no such string exists.
				value = context
						.getResources()
						.getIdentifier(
								"user_message_"
										+ uploadresult_MessageValue,
								"string", getPackageName());
			}

		}
		return value;
	}

	@Override
	public void onPostExecute(int httpValue) {
		// After a fetch, loadData runs even if it failed, refilling from whatever _personInfo
		// holds. After an upload, the screen closes only when the result was 1.
		if (httpValue == HttpUtil.ZLValue) {
			loadData();
		} else if (httpValue == HttpUtil.UploadZL_EditValue && uploadresult_MessageValue == 1) {
			finish();
		}
	}

}
