/*
 * Builds one equal-width clickable TextView per pager page inside a horizontal scroll container
 * and draws a bar under the tabs that tracks paging. setViewPager must run after the pager has its
 * adapter. It installs this strip's own listener on the pager, replacing any set earlier, so other
 * code must register through setOnPageChangeListener. The listener updates mCurrentPosition and
 * mCurrentOffset, scrolls the strip and redraws, and onDraw turns those two values into the bar's
 * edges.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.R;

/**
 * ViewPager 的标签条：每页一个标题（取 PagerAdapter.getPageTitle），点标题翻到该页，
 * 标签下方的指示线跟着翻页滑动。翻页事件转给 setOnPageChangeListener 设置的监听。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 放标签 TextView 的容器 */
	public LinearLayout tabsContainer;

	private ViewPager mPager;
	/**
	 * Gets every page event after the strip has handled it; may be null.
	 */
	private ViewPager.OnPageChangeListener mDelegateListener;
	/**
	 * Page at the left edge of the current scroll; mCurrentOffset is its fraction, from 0 up to 1,
	 * toward the next page.
	 */
	private int mCurrentPosition = 0;
	private float mCurrentOffset = 0f;
	private final Paint mIndicatorPaint = new Paint();
	/**
	 * Bar thickness in pixels, read from a dimension resource.
	 */
	private final int mIndicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport lets a few tabs stretch to the full width; setWillNotDraw(false) is needed
		// for this ViewGroup's onDraw to run.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setAntiAlias(true);
		mIndicatorPaint.setColor(getResources().getColor(R.color.view_tab_indicator));
		mIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.view_tab_indicator_height);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		// Tabs are built once from the adapter's count; pages added later need another
		// setViewPager call.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A final copy, so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setMaxLines(1);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the width equally among the tabs.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Places the bar on the pager's current page without waiting for a scroll callback.
		mCurrentPosition = pager.getCurrentItem();
		invalidate();
	}

	/** 标签文字大小，单位像素 */
	public void setTextSize(int textSizePx) {
		// Applies only to tabs already built, so it must run after setViewPager; the same holds
		// for setTextColor.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
	}

	public void setTextColor(int color) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, for example before setViewPager, there is no bar to draw.
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// 指示线在当前标签与下一个标签之间按翻页进度插值
		View current = tabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Interpolates only when a page is partly scrolled and a next tab exists.
		if (mCurrentOffset > 0f && mCurrentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(mCurrentPosition + 1);
			// Current tab 0..100, next tab 100..200 and offset 0.25 give a bar from 25 to 125.
			left += (next.getLeft() - left) * mCurrentOffset;
			right += (next.getRight() - right) * mCurrentOffset;
		}
		int height = getHeight();
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Keeps the moving tab centered: left 300, width 100, offset 0.5 and strip width
				// 400 give 300 + 50 - 150 = 200. HorizontalScrollView clamps the result to its
				// scroll range.
				scrollTo(tab.getLeft() + Math.round(tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
			}
			invalidate();
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (mDelegateListener != null) {
				mDelegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling settles, the bar snaps to the settled page and drops any leftover
				// offset.
				mCurrentPosition = mPager.getCurrentItem();
				mCurrentOffset = 0f;
				invalidate();
			}
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrollStateChanged(state);
			}
		}
	}
}
