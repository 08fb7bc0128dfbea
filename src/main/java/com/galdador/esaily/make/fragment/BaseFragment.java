package com.galdador.esaily.make.fragment;

import android.support.v4.app.Fragment;

/**
 * Loads its data lazily: the pager tells each page when it becomes visible through
 * setUserVisibleHint, and lazyLoad runs then.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * 是否对用户可见
	 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/**
	 * 延迟加载
	 */
	protected abstract void lazyLoad();
}
