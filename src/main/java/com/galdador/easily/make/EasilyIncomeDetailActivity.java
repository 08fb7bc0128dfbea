/*
 * Loads a list of IncomeDetailInfo rows into a pull-to-refresh list. Pull-down and pull-up both
 * run the same RefererValue request through HttpAsnyc and differ only in pageId and in whether the
 * old rows are cleared. The background fetch stores its list in http_detailLists, and
 * onPostExecute hands it to updateUI. Both refresh paths share the httpTask field, so no new
 * request starts while one is still running. detailLists backs the adapter and grows across
 * pull-up loads.
 */
package com.galdador.easily.make;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.IncomeDetailInfo;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.esaily.make.adapter.incomeDetailsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EasilyIncomeDetailActivity extends BaseActivity implements HttpListener,
OnRefreshListener2<ListView>{

	/**
	 * Reset to 1 on pull-down and incremented on pull-up.
	 */
	private int pageId = 1; // 当前页
	private int pageCount =10;
	/**
	 * True after a pull-down, so updateUI replaces the rows; false after a pull-up, so rows are
	 * appended.
	 */
	private boolean refreshData = false;
	
	private PullToRefreshListView mListView;
	incomeDetailsAdapter DetailsAdapter;
	
	private View tv_prompt;
	
	/**
	 * Written in doInBackground and read in onPostExecute; updateUI treats null as no data.
	 */
	private List<IncomeDetailInfo> http_detailLists;
	private List<IncomeDetailInfo> detailLists=new ArrayList<IncomeDetailInfo>();
	private HttpAsnyc httpTask;
	
	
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
		setContentView(R.layout.easily_make_income_detail);
		initHead(-1,true,false,R.string.incomeDetail);
		initView();
		initDataView();
		initData();
		
	}
	
	private void initView(){
		viewRight.setVisibility(View.GONE);
		tv_prompt = getViewById(R.id.tv_prompt);
		mListView = getViewById(R.id.incomeDetailList);
		DetailsAdapter = new incomeDetailsAdapter(this,detailLists);
		mListView.setAdapter(DetailsAdapter);
		
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// The proxy covers only the end (pull-up) footer, so the header keeps its default label.
		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_loading_label));
	}

	private void initDataView(){
		// Narrows the BOTH mode set in initView. setRefreshing only shows the header; the first
		// load goes through onPullDownToRefresh.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setRefreshing();
		onPullDownToRefresh(mListView);
	}
	
	private void initData()
	{
		
	}
	
	private void shareImg()
	{
	}
	
	
	@SuppressWarnings("deprecation")
	private void updateUI(List<IncomeDetailInfo> resultList) {
		// Called first so the refresh indicator stops whether or not data arrived.
		mListView.onRefreshComplete();
		if (null == resultList) {
			// The empty prompt appears only when nothing was loaded before, so a failed pull-up
			// keeps the existing rows visible.
			if (DetailsAdapter.getCount() == 0) {
				tv_prompt.setVisibility(View.VISIBLE);
			}
		} else {
			if (tv_prompt.getVisibility() == View.VISIBLE) {
				tv_prompt.setVisibility(View.GONE);
			}
			//下拉刷新时先清空旧数据
			if (refreshData) {
				detailLists.clear();
			}
			detailLists.addAll(resultList);
			
			// Resets to pull-from-start after each successful load, so pull-up stays off until the
			// mode is changed again.
			mListView.setMode(Mode.PULL_FROM_START);
			
			DetailsAdapter.setInforListData(detailLists);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		case R.id.shareRelative:
		case R.id.viewRight:
			 shareImg();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Skips the request while the previous task is RUNNING, so pulling during a load neither
		// starts a second fetch nor shifts pageId.
		if(httpTask == null ||   
                httpTask.getStatus() != AsyncTask.Status.RUNNING){
			pullDownToRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(httpTask == null ||   
                httpTask.getStatus() != AsyncTask.Status.RUNNING){
			pullUpToRefresh();
		}
	}
	
	private void pullDownToRefresh() {
		// After two pull-ups pageId is 3; a pull-down sets it back to 1 and marks the rows for
		// clearing.
		pageId = 1;
		refreshData = true;
		httpTask = new HttpAsnyc(this,this,false,true);
		httpTask.execute(HttpUtil.RefererValue);
		
	}

	private void pullUpToRefresh() {
		pageId++;
		refreshData = false;
		httpTask = new HttpAsnyc(this,this,false,true);
		httpTask.execute(HttpUtil.RefererValue);
	}

	@Override
	public int doInBackground(int httpValue) {
		// Stays -1 for outcomes with no mapped message, including error 2 and any other value.
		int result  =-1;
		if(httpValue == HttpUtil.RefererValue)
		{
			http_detailLists =  HttpUtil.get_incomeDetailsInfo(NetUtil
					.getNetworkState(context));
			// An error of -1 maps to the network error text, and 0 maps to net_loginEx.
			if (BaseInfo.error == -1) {
				result = R.string.net_Exception;
			} else if (BaseInfo.error == 0) {
				result = R.string.net_loginEx;
			} else if (BaseInfo.error == 2) {
				
			}
		}
		return result;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if(httpValue == HttpUtil.RefererValue)
		{
			// Passes whatever the latest fetch stored, so a null from a failed request shows the
			// empty prompt if the list is still empty.
			updateUI(http_detailLists);
		}
	}
}
