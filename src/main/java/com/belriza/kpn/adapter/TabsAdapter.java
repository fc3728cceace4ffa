/*
 * Pager adapter that keeps an ordered list of fragment classes and argument bundles and builds
 * each fragment only when the pager asks for that position.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 页：addTab 登记每页的 Fragment 类和参数，翻到该页时才创建。
 */
public class TabsAdapter extends FragmentPagerAdapter {
	private final Context mContext;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	private static final class TabInfo {
		final Class<? extends Fragment> clss;
		final Bundle args;

		TabInfo(Class<? extends Fragment> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	public TabsAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	/**
	 * Position equals the order of addTab calls; if the pager is already attached,
	 * notifyDataSetChanged must follow, or ViewPager throws when it sees the count change.
	 */
	public void addTab(Class<? extends Fragment> clss, Bundle args) {
		mTabs.add(new TabInfo(clss, args));
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// A new instance with info.args as its arguments; FragmentPagerAdapter calls getItem only
		// when the FragmentManager holds no fragment for this position yet, so an existing page
		// keeps its first arguments.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}
}
