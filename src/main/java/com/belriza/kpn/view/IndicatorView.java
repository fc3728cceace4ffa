/*
 * Holds one ImageView per dot, each sized by its drawable with equal side margins. setChecked
 * swaps each dot's drawable so only the dot at the chosen index shows the selected image.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一排小圆点，标出轮播当前是第几张：选中的一个用 selected 图，其余用 normal 图。
 */
public class IndicatorView extends LinearLayout {
	private int mNormalResId;
	private int mSelectedResId;

	public IndicatorView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** 放 count 个点，第 0 个选中 */
	public void setDrawable(int normalResId, int selectedResId, int count) {
		mNormalResId = normalResId;
		mSelectedResId = selectedResId;
		removeAllViews();
		// 4 dp in pixels, e.g. density 2 gives 8 px of margin on each side.
		int spacing = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = spacing;
			params.rightMargin = spacing;
			addView(point, params);
		}
		// With count 0 there are no dots and this call changes nothing.
		setChecked(0);
	}

	/**
	 * An index outside 0..count-1 leaves every dot on the normal image.
	 */
	public void setChecked(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectedResId : mNormalResId);
		}
	}
}
