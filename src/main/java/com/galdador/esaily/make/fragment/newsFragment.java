/*
 * Shows one type of news as a paged, pull-to-refresh list, fetching pages in a background task.
 * lazyLoad starts loading only when the view is built, the fragment is visible, a user is logged
 * in and the list is empty. Pulling down reloads page 1 and pulling up asks for the next page.
 * Both start MyTask, which stores the result in http_newList in the background and then passes it
 * to updateUI. updateUI merges the rows, enables load-more only after a full page, and sends the
 * user to login when BaseInfo.error is 0.
 */
package com.galdador.esaily.make.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.galdador.easily.make.EasilyLoginActivity;
import com.galdador.easily.make.R;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.listener.ShareListener;
import com.galdador.esaily.make.adapter.newsAdapter;

import java.util.ArrayList;
import java.util.List;

public class newsFragment extends BaseFragment implements
		OnRefreshListener2<ListView> {

	private View mView;
	private PullToRefreshListView mListView;
	private newsAdapter mAdapter;
	private MyTask myTask;
	private View tv_prompt;
	private Activity mActivity;
	private boolean isPrepared = false;
	private List<newInfo> mNewList;
	private List<newInfo> http_newList;
	/**
	 * pageId is the page being requested, starting at 1; pageCount is the row count a response
	 * must reach for more pages to be offered.
	 */
	private int pageId = 1, pageCount = 10;
	private int typeId = 0;
	/**
	 * True while the request in flight is a pull-down reload that replaces the list, false for a
	 * pull-up that appends.
	 */
	private boolean refreshData = false;
	ShareListener shareListener;
	public static newsFragment newInstance(int typeId,
			ShareListener shareListener) {
		newsFragment mFragment = new newsFragment();
		mFragment.typeId = typeId;
		mFragment.shareListener = shareListener;
		return mFragment;
	}

	/**
	 * Returns true and retries loading only when the type changes; lazyLoad still fetches only if
	 * the list is empty, so rows already shown stay.
	 */
	public boolean setId(int id) {
		if (typeId != id) {
			typeId = id;
			lazyLoad();
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void onAttach(Activity mActivity) {
		this.mActivity = mActivity;
		super.onAttach(mActivity);
	}
	@Override
	protected void lazyLoad() {
		if (!isVisible || !isPrepared) {
			return;
		}
		if (Values.mLoginMesInfo != null
				&& (mNewList == null || mNewList.size() <= 0)) {
			initDataView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and cached; on later calls it is detached from its old parent
		// first, since a view can have only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.news_layout, container, false);
			isPrepared = true;
			initData();
			initView(mView);
			lazyLoad();
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		if (myTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so updateUI is not reached after
			// the fragment is destroyed.
			myTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initData() {
		mNewList = new ArrayList<newInfo>();
	}

	private void initView(View view) {
		tv_prompt = view.findViewById(R.id.tv_prompt);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.information_list_view);
		mAdapter = new newsAdapter(mActivity, mNewList,shareListener);
		mListView.setAdapter(mAdapter);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		final ILoadingLayout endLabels = mListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_loading_label));
	}

	private void initDataView() {
		// Load-more stays off until the first page arrives. setRefreshing only shows the header,
		// so onPullDownToRefresh is called to fetch page 1.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setRefreshing();
		onPullDownToRefresh(mListView);
	}

	private void updateUI() {
		mListView.onRefreshComplete();
		// 清除用户并重新登录
		if (BaseInfo.error == 0) {
			App.getInstance().clearUser();
			// Login is not started when the host activity is already the login screen, compared by
			// simple class name.
			if (!mActivity.getClass().getSimpleName()
					.equals(EasilyLoginActivity.class.getSimpleName())) {
				mActivity.startActivity(new Intent(mActivity,
						EasilyLoginActivity.class));
			}
		}
		// On a null result the current rows are kept, and the prompt is shown only if nothing is
		// listed. A failed pull-up gives its page back, so the next pull asks for it again.
		if (http_newList == null) {
			if (!refreshData) {
				pageId = pageId - 1;
			}
			if (mAdapter.getCount() == 0) {
				tv_prompt.setVisibility(View.VISIBLE);
			}
		} else {
			if (tv_prompt.getVisibility() == View.VISIBLE) {
				tv_prompt.setVisibility(View.GONE);
			}
			if (refreshData) {
				mNewList.clear();
			}
			mNewList.addAll(http_newList);
			// With pageCount 10, a response of 10 rows keeps pull-up on; 7 rows means the last
			// page was reached, so only pull-down remains.
			if (http_newList.size() == pageCount) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
			}
			mAdapter.setInforListData(mNewList);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mView != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}

	/*
	 * 未刷新时加载数据
	 */
	public void refreshData() {
		lazyLoad();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a task is running is ignored, so pageId and refreshData stay fixed for the
		// request in flight.
		if (myTask == null || myTask.getStatus() != Status.RUNNING) {
			pullDownToRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (myTask == null || myTask.getStatus() != Status.RUNNING) {
			pullUpToRefresh();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void pullDownToRefresh() {
		pageId = 1;
		refreshData = true;
		myTask = new MyTask();
		myTask.execute();
	}

	/**
	 * 上拉刷新
	 */
	private void pullUpToRefresh() {
		// Example: after page 2 has loaded, this asks for page 3; if that returns null, updateUI
		// sets pageId back to 2.
		pageId = pageId + 1;
		refreshData = false;
		myTask = new MyTask();
		myTask.execute();
	}

	private class MyTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			List<Object> paramsObject = new ArrayList<Object>();
			// typeId and pageId are read when the task runs, not when it is created.
			paramsObject.add(typeId);
			paramsObject.add(pageId);
			http_newList = HttpUtil.getListNew(paramsObject,
					NetUtil.getNetworkState(mActivity));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateUI();
		}
	}
}
