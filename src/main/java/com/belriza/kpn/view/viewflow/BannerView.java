package com.belriza.kpn.view.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告轮播：startAutoFlow 后每隔 delayMillis 滑到下一张，手指按住时不动；
 * 横向拖动时不让外层（列表、ViewPager）抢走手势。
 */
public class BannerView extends ViewFlow {
	private int mDelayMillis = 3000;
	private boolean mAutoFlow = false;
	private boolean mTouching = false;

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mTouching) {
				snapToNext();
			}
			postDelayed(this, mDelayMillis);
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelayMillis(int delayMillis) {
		mDelayMillis = delayMillis;
	}

	public void startAutoFlow() {
		mAutoFlow = true;
		removeCallbacks(mFlowRunnable);
		postDelayed(mFlowRunnable, mDelayMillis);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			// 松手后重新计时，下一张在一整个间隔之后
			if (mAutoFlow) {
				startAutoFlow();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStartDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mFlowRunnable);
	}
}
