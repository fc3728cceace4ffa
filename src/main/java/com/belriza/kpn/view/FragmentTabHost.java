/*
 * Keeps one TabInfo per tab and swaps their fragments in a single FragmentManager container as the
 * selected tab changes. setup must run before addTab, because addTab uses the stored context and
 * manager. onAttachedToWindow re-links tabs to fragments already registered under their tags. Both
 * it and onTabChanged go through doTabChanged, which appends detach, add or attach steps to a
 * transaction and records the new tab in mLastTab. Tab changes before attachment are ignored, and
 * the current tab is applied when the view attaches.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * 每个标签的内容是一个 support Fragment 的 TabHost：切换标签时把上一个 Fragment detach，
 * 把新的 attach（第一次时创建并以标签的 tag 加到容器里）。Fragment 在 TabHost 挂到窗口后才创建。
 * 布局里没有 TabWidget 和 tabcontent 时在代码里补上（TabWidget 隐藏，tabcontent 占满）。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	/**
	 * Tabs in the order added; doTabChanged matches by tag, and with duplicate tags the last match
	 * wins.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	/**
	 * Tab whose fragment is currently shown, or null before the first selection; doTabChanged
	 * compares it by identity.
	 */
	private TabInfo mLastTab;
	/**
	 * True between attaching to and detaching from the window; fragment transactions only run
	 * while it is set.
	 */
	private boolean mAttached;

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** 标签自身的内容是一个空 View，真正的内容是 Fragment */
	private static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View view = new View(mContext);
			view.setMinimumWidth(0);
			view.setMinimumHeight(0);
			return view;
		}
	}

	public FragmentTabHost(Context context) {
		super(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Missing tab views are built first because TabHost.setup needs the tabs widget to exist.
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		ensureHierarchy(context);
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		setOnTabChangedListener(this);
	}

	private void ensureHierarchy(Context context) {
		// A layout that already has a TabWidget is left unchanged.
		if (findViewById(android.R.id.tabs) != null) {
			return;
		}
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (findViewById(android.R.id.tabcontent) == null) {
			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			// Zero height with weight 1 gives the content all the vertical space the tab widget
			// leaves.
			ll.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		TabWidget tw = new TabWidget(context);
		tw.setId(android.R.id.tabs);
		tw.setOrientation(LinearLayout.HORIZONTAL);
		// The widget stays GONE, so only the fragment container is visible.
		tw.setVisibility(View.GONE);
		ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Each tab's own content is an empty placeholder view; the fragment supplies the real UI.
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		if (mAttached) {
			// 已挂到窗口（如重建）时，已有的同 tag Fragment 先 detach，等选中再 attach
			info.fragment = mFragmentManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				mFragmentManager.beginTransaction().detach(info.fragment).commit();
			}
		}
		// The TabInfo is stored before TabHost registers the spec, so any tab-change callback that
		// registration triggers can already find this tag.
		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTab = getCurrentTabTag();
		FragmentTransaction ft = null;
		// 找回 FragmentManager 里已有的 Fragment（如 Activity 重建），非当前标签的先 detach
		for (TabInfo tab : mTabs) {
			tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(currentTab)) {
					mLastTab = tab;
				} else {
					if (ft == null) {
						ft = mFragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
		}
		// Set before doTabChanged so later onTabChanged calls take effect; ft may already hold the
		// detaches from the loop, and all of them go into one commit.
		mAttached = true;
		ft = doTabChanged(currentTab, ft);
		if (ft != null) {
			ft.commit();
			// Runs the committed steps at once instead of leaving them queued.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
	}

	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// Reselecting the current tab or passing an unknown tag returns ft unchanged, which may be
		// null.
		if (newTab == null || mLastTab == newTab) {
			return ft;
		}
		if (ft == null) {
			ft = mFragmentManager.beginTransaction();
		}
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.detach(mLastTab.fragment);
		}
		// The first selection creates the fragment from the class name and args and adds it under
		// the tab's tag, so findFragmentByTag finds it after recreation; later selections reattach
		// the same instance.
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		mLastTab = newTab;
		return ft;
	}
}
