/*
 * Gives order pages a single hook, lazyLoad, that runs whenever the page becomes visible. That can
 * happen when a ViewPager selects the page or when a FragmentTransaction shows it.
 */
package com.my.daguanjia.fragment;

import android.support.v4.app.Fragment;

/**
 * 页面基类：页面显示时调用 lazyLoad()，由子类决定显示时加载什么。
 */
public abstract class BaseOrderFragment extends Fragment {

	/**
	 * ViewPager 切换到本页时
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before onCreateView, so a subclass must not assume its views exist
		// when lazyLoad runs.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/**
	 * 标签页由 FragmentTransaction.show() 显示时
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// lazyLoad runs on every reveal, not just the first, so a subclass that loads data
			// must cope with repeated calls.
			lazyLoad();
		}
	}

	/**
	 * 页面显示时加载数据
	 */
	protected abstract void lazyLoad();
}
