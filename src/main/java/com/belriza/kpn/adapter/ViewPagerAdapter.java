/*
 * Pager adapter whose pages are a fixed array of already-built views, attached to the container
 * when shown and removed when the pager drops them, with optional titles from a parallel array.
 */
package com.belriza.kpn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的页就是给定的 View 数组，可带每页的标题。
 */
public class ViewPagerAdapter extends PagerAdapter {
	private View[] mViews;
	private String[] mTitles;

	public ViewPagerAdapter(View[] views) {
		this(views, null);
	}

	public ViewPagerAdapter(View[] views, String[] titles) {
		mViews = views;
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mViews.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the page key returned to the pager, which is why isViewFromObject
		// compares by identity.
		container.addView(mViews[position]);
		return mViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal is needed because a view can have only one parent; the same view is added again
		// when the page comes back.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles array every page title is null; when given, titles must be at least as
		// long as the views.
		return mTitles == null ? null : mTitles[position];
	}
}
