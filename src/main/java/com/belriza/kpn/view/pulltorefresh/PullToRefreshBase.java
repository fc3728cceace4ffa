package com.belriza.kpn.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.R;

/**
 * 下拉刷新的基类：包着一个可刷新的 View（列表、网格），在它滚到顶部时向下拉出头部，
 * 拉过头部高度后松手即刷新，调用者处理完后用 onRefreshComplete() 收起头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 不能下拉刷新 */
		DISABLED,
		/** 从顶部下拉刷新 */
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private TextView mHeaderText;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	private float mInitialY;
	private final int mTouchSlop;
	private final int mHeaderHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.view_refresh_header_height);

		mHeaderText = createHintText(context, R.string.view_pull_to_refresh);
		FrameLayout headerRow = new FrameLayout(context);
		headerRow.addView(mHeaderText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addHeaderRow(headerRow);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** 一行灰色居中的提示文字，头部和加载更多都用它 */
	protected TextView createHintText(Context context, int textResId) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(getResources().getColor(R.color.view_hint_text));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.view_hint_text_size));
		text.setText(textResId);
		return text;
	}

	/** 创建被包着的可刷新 View（在构造时调用） */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	/** 放下拉头部的那一行；默认放在可刷新 View 的上方 */
	protected void addHeaderRow(View headerRow) {
		addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	protected boolean isRefreshing() {
		return mRefreshing;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText(R.string.view_pull_to_refresh);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		mHeaderText.getLayoutParams().height = height;
		mHeaderText.requestLayout();
	}

	private boolean canPull() {
		return mMode != Mode.DISABLED && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 接住按下事件（如空列表）时由这里接住
			mInitialY = ev.getY();
			mBeingDragged = false;
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			if (mBeingDragged) {
				int height = Math.max(0, Math.round((ev.getY() - mInitialY) / FRICTION));
				mHeaderText.setText(height >= mHeaderHeight ? R.string.view_release_to_refresh
						: R.string.view_pull_to_refresh);
				setHeaderHeight(height);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mHeaderText.getLayoutParams().height >= mHeaderHeight) {
					mRefreshing = true;
					mHeaderText.setText(R.string.view_refreshing);
					setHeaderHeight(mHeaderHeight);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		return false;
	}
}
