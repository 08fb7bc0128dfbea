/*
 * Loads a share ranking from the network once and shows it in a list, or shows a prompt view when
 * no list comes back. onCreate builds the header and list, then starts an HttpAsnyc task with
 * HttpUtil.shareRankValue. Through the HttpListener callbacks, doInBackground stores the fetched
 * list in http_shareRankLists and returns a message id, and onPostExecute hands that list to
 * updateUI. updateUI switches between the list and the prompt, and refills the list that the
 * adapter was built with.
 */
package com.galdador.easily.make;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.http.AsyncTask.HttpAsnyc;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.shareRankInfo;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.esaily.make.adapter.shareRankingAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the share ranking. It is loaded once in onCreate with the shareRankValue request.
 */
public class EasilyShareRankingActivity extends BaseActivity implements HttpListener {

	private ListView mListView;
	/**
	 * This is the list passed to the adapter in initView; updateUI edits it in place and then
	 * calls notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<shareRankInfo> shareRankLists = new ArrayList<shareRankInfo>();
	private View tv_prompt;
	private View progressbar;
	/**
	 * Always true in this class, so each load clears the old rows before adding the new ones.
	 */
	private boolean refreshData = true;
	shareRankingAdapter _shareRankingAdapter;
	/**
	 * Written by doInBackground and read by onPostExecute for the same request value; null makes
	 * updateUI hide the list.
	 */
	List<shareRankInfo> http_shareRankLists;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		// 统计时长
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
		setContentView(R.layout.easily_make_share_ranking);
		// -1 keeps the layout's header background; true wires the left button to onClick, which
		// closes the screen.
		initHead(-1, true, false, R.string.shareRanking);
		initView();
		initData();
	}

	private void initView() {
		// viewRight is assigned by initHead, so initView must run after it or this line throws
		// NullPointerException.
		viewRight.setVisibility(View.GONE);
		tv_prompt = getViewById(R.id.tv_prompt);
		mListView = getViewById(R.id.shareRankingList);
		progressbar = getViewById(R.id.progressbar);
		_shareRankingAdapter = new shareRankingAdapter(this, shareRankLists);
		mListView.setAdapter(_shareRankingAdapter);
	}

	private void initData() {
		// The value passed to execute is the one that doInBackground and onPostExecute match on.
		new HttpAsnyc(this, this, false, true)
				.execute(HttpUtil.shareRankValue);
	}

	private void updateUI(List<shareRankInfo> net_shareRankLists) {
		if (progressbar.getVisibility() == View.VISIBLE) {
			progressbar.setVisibility(View.GONE);
		}
		if (net_shareRankLists == null) {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
			}
			// The prompt is shown only when the adapter holds no rows from an earlier load.
			if (_shareRankingAdapter.getCount() == 0) {
				tv_prompt.setVisibility(View.VISIBLE);
			}
		} else {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
			}
			if (tv_prompt.getVisibility() == View.VISIBLE) {
				tv_prompt.setVisibility(View.GONE);
			}
			if (refreshData) {
				shareRankLists.clear();
			}
			shareRankLists.addAll(net_shareRankLists);
			_shareRankingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public int doInBackground(int httpValue) {
		// -1 is returned when no message applies, including for BaseInfo.error values other than
		// -1 and 0.
		int msg = -1;
		switch (httpValue) {
		case HttpUtil.shareRankValue:
			http_shareRankLists = HttpUtil.get_shareRankInfo(NetUtil
					.getNetworkState(context));
			// BaseInfo.error is a static field read after the fetch: -1 maps to net_Exception, 0
			// to net_loginEx, and 2 or any other value leaves msg at -1.
			if (BaseInfo.error == -1) {
				msg = R.string.net_Exception;
			} else if (BaseInfo.error == 0) {
				msg = R.string.net_loginEx;
			} else if (BaseInfo.error == 2) {

			}
			break;

		default:
			break;
		}
		return msg;
	}

	@Override
	public void onPostExecute(int httpValue) {
		switch (httpValue) {

		case HttpUtil.shareRankValue:
			updateUI(http_shareRankLists);
			break;

		default:
			break;
		}
	}
}
