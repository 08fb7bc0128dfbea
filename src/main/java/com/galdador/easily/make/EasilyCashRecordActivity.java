/*
 * Loads the withdrawal records into a list. refshData hides the list, shows the spinner and starts
 * the CashRecordValue request. doInBackground stores the reply in http_CashRecordLists and maps
 * BaseInfo.error to a message id. onPostExecute passes the stored reply to updateUI. updateUI
 * either fills the shared CashRecordLists and notifies the adapter, or shows a prompt.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.CashRecordInfo;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.esaily.make.adapter.withdrawCashRecordAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists withdrawal records loaded by the CashRecordValue request and offers a tap-to-retry prompt
 * when loading fails.
 */
public class EasilyCashRecordActivity extends BaseActivity implements HttpListener{
    private ListView mListView;
    private List<CashRecordInfo> CashRecordLists=new ArrayList<>();
	private View progressbar;
	private TextView tv_prompt;
	/**
	 * It stays true in this class, so each successful load replaces the rows rather than appending
	 * to them.
	 */
	private boolean  refreshData=true;// 是否刷新界面，true：刷新；false：添加。
	/**
	 * Written on the background step and read in onPostExecute.
	 */
	List<CashRecordInfo> http_CashRecordLists;
	withdrawCashRecordAdapter _withdrawCashRecordAdapter;
	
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
		setContentView(R.layout.easily_make_withdraw_cash_record);	
		initHead(-1, true, false, R.string.withdrawCashRecord);	
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		tv_prompt=getViewById(R.id.tv_prompt);
		mListView=getViewById(R.id.withdrawCashRecordList);
		progressbar=getViewById(R.id.progressbar);
		// CashRecordLists is only cleared and refilled in place, never reassigned, so the instance
		// given here stays the one updateUI changes.
		_withdrawCashRecordAdapter=new withdrawCashRecordAdapter(this, CashRecordLists);
		mListView.setAdapter(_withdrawCashRecordAdapter);		
	}

	private void initData() {
	
			refshData();
	}
	private void refshData() {
		if(mListView.getVisibility() == View.VISIBLE)
			mListView.setVisibility(View.GONE);
		if(progressbar.getVisibility()==View.GONE)
			progressbar.setVisibility(View.VISIBLE);
		// The prompt is hidden while loading so that an old retry message does not stay over the
		// spinner.
		tv_prompt.setVisibility(View.GONE);
		HttpAsnyc _async = new HttpAsnyc(this, this, false,true);
		_async.execute(HttpUtil.CashRecordValue);
	}
	private void updateUI(List<CashRecordInfo> net_withdrawCashRecord) {
		if(progressbar.getVisibility()==View.VISIBLE)
			progressbar.setVisibility(View.GONE);
		// A null reply hides the list. A prompt shows only when the adapter has no rows. Error 2
		// shows a "no data" text that cannot be tapped. Any other error becomes a tappable retry.
		if(net_withdrawCashRecord==null){
			if(mListView.getVisibility()==View.VISIBLE)
				mListView.setVisibility(View.GONE);
			if(_withdrawCashRecordAdapter.getCount()==0){	
				if (BaseInfo.error == 2) {
					tv_prompt.setText("无数据");
					tv_prompt.setOnClickListener(null);
				} else {
					tv_prompt.setText("网络异常，请重新点击刷新");
					// Tapping the prompt reaches onClick as tv_prompt, which starts refshData
					// again.
					tv_prompt.setOnClickListener(this);
				}
				tv_prompt.setVisibility(View.VISIBLE);		
			}
		}else{
			if(mListView.getVisibility()==View.GONE)
				mListView.setVisibility(View.VISIBLE);
			if(tv_prompt.getVisibility()==View.VISIBLE)
				tv_prompt.setVisibility(View.GONE);
			// A successful reply clears the old rows before the new ones are added.
			if(refreshData)
				CashRecordLists.clear();
			CashRecordLists.addAll(net_withdrawCashRecord);
			_withdrawCashRecordAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		case R.id.tv_prompt:
			refshData();
			break;
		}

	}

	@Override
	public int doInBackground(int httpValue) {
		if(httpValue==HttpUtil.CashRecordValue){
			http_CashRecordLists = HttpUtil.get_CashRecordInfo(NetUtil.getNetworkState(context));
			// -1 maps to the network-error message and 0 to login-expired. Error 2 and every other
			// value return -1, so no message is given.
			if (BaseInfo.error == -1) {
				return R.string.net_Exception;
			} else if (BaseInfo.error == 0) {
				return R.string.net_loginEx;
			} else if (BaseInfo.error == 2) {
			}
		}
		return -1;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if(httpValue==HttpUtil.CashRecordValue)
			 updateUI(http_CashRecordLists);
	}
}
