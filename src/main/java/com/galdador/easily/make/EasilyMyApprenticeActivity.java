/*
 * Loads the user's apprentice list over HTTP and shows it in a ListView, with a spinner while
 * loading and a prompt text when the result is empty or failed. onCreate calls initView, which
 * binds the adapter to the apprenticeLists field. It then calls initData, which goes through
 * refshData to start an HttpAsnyc request tagged GetXiaValue. doInBackground stores the fetched
 * list in the net_apprenticeLists field, and onPostExecute hands it to updateUI. updateUI swaps
 * the adapter's contents or shows a prompt; the prompt doubles as a retry button that calls
 * refshData again.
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
import com.galdador.easily.make.bean.apprenticeInfo;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.esaily.make.adapter.myApprenticeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学徒
 */
public class EasilyMyApprenticeActivity extends BaseActivity implements
		HttpListener {

	/**
	 * Carries the fetch result from doInBackground to onPostExecute; it is overwritten on every
	 * fetch.
	 */
	List<apprenticeInfo> net_apprenticeLists;
	private ListView mListView;
	myApprenticeAdapter _myApprenticeAdapter;
	/**
	 * Shared with the adapter: updateUI changes this same list in place and then notifies, so
	 * replacing the reference would leave the adapter showing stale rows.
	 */
	private List<apprenticeInfo> apprenticeLists = new ArrayList<apprenticeInfo>();
	/**
	 * Nothing here sets this to false, so each successful fetch replaces the rows rather than
	 * appending to them.
	 */
	private boolean refreshData = true;
	private TextView tv_prompt;
	private View progressbar;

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

		setContentView(R.layout.easily_make_my_apprentice);
		initHead(-1, true, false, R.string.myApprentice);
		initView();
		initData();
	}

	private void initView() {
		viewRight.setVisibility(View.GONE);
		tv_prompt = getViewById(R.id.tv_prompt);
		mListView = getViewById(R.id.apprenticeList);
		progressbar = getViewById(R.id.progressbar);
		_myApprenticeAdapter = new myApprenticeAdapter(this, apprenticeLists);
		mListView.setAdapter(_myApprenticeAdapter);

	}

	private void initData() {
		refshData();
	}

	private void refshData() {
		// Hiding the prompt as well means a GONE prompt cannot take a second retry tap while this
		// request is still running.
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setVisibility(View.GONE);
		}
		if (progressbar.getVisibility() == View.GONE) {
			progressbar.setVisibility(View.VISIBLE);
		}
		tv_prompt.setVisibility(View.GONE);

		new HttpAsnyc(this, this, false, true).execute(HttpUtil.GetXiaValue);
	}

	/**
	 * The parameter shadows the field of the same name; onPostExecute passes that field in.
	 */
	private void updateUI(List<apprenticeInfo> net_apprenticeLists) {
		if (progressbar.getVisibility() == View.VISIBLE) {
			progressbar.setVisibility(View.GONE);
		}

		// A null list means the fetch gave nothing. The list view is hidden, and the prompt only
		// appears when the adapter holds no rows.
		if (net_apprenticeLists == null) {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
			}
			if (_myApprenticeAdapter.getCount() == 0) {
				// When error is 2 the prompt is plain text with no listener. Any other error
				// registers this activity as the listener, and onClick's tv_prompt case then
				// refetches.
				if (BaseInfo.error == 2) {
					tv_prompt.setText("无数据");
					tv_prompt.setOnClickListener(null);
				} else {
					tv_prompt.setText("网络异常，请重新点击刷新");
					tv_prompt.setOnClickListener(this);
				}
				tv_prompt.setVisibility(View.VISIBLE);
			}

		} else {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
			}
			if (tv_prompt.getVisibility() == View.VISIBLE) {
				tv_prompt.setVisibility(View.GONE);
			}
			// Example: 3 old rows and a fetch returning 5 give clear, then add 5, for a count of
			// 5.
			if (refreshData) {
				apprenticeLists.clear();
			}
			apprenticeLists.addAll(net_apprenticeLists);
			_myApprenticeAdapter.notifyDataSetChanged();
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
		default:
			break;
		}
	}

	@Override
	public int doInBackground(int httpValue) {
		// Stays -1 when error is 2 or any value other than -1 and 0, so no string resource id is
		// returned in those cases.
		int value = -1;
		if (httpValue == HttpUtil.GetXiaValue) {
			net_apprenticeLists = HttpUtil.get_apprenticeInfo(NetUtil
					.getNetworkState(context));

			if (BaseInfo.error == -1) {
				value = R.string.net_Exception;
			} else if (BaseInfo.error == 0) {
				value = R.string.net_loginEx;
			} else if (BaseInfo.error == 2) {
			}
		}

		return value;
	}

	@Override
	public void onPostExecute(int httpValue) {
		if (httpValue == HttpUtil.GetXiaValue) {
			updateUI(net_apprenticeLists);
		}
	}

}
