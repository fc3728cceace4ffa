/*
 * A FrameLayout whose touch handling can be switched off with setCanDispatch.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DispatchTouchFrameLayout extends FrameLayout {

	private boolean mDispatch = true;

	public DispatchTouchFrameLayout(Context context) {
		super(context);
	}

	public DispatchTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanDispatch(boolean canDispatch) {
		mDispatch = canDispatch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When dispatching is off, every touch event is reported as handled without reaching this
		// layout or its children.
		return mDispatch ? super.dispatchTouchEvent(ev) : true;
	}

}
