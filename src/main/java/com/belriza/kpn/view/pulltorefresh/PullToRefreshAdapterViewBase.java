package com.belriza.kpn.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belriza.kpn.R;

/**
 * 列表/网格的下拉刷新加上拉加载更多：滚到最后一项且还能加载更多时调用 loadMore()，
 * 底部显示“正在加载”，直到调用者 onLoadMoreComplete()。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private TextView mFooterText;
	private boolean mCanLoadMore;
	private boolean mLoadingMore;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterText = createHintText(context, R.string.view_loading_more);
		mFooterText.setMinHeight(getResources().getDimensionPixelSize(R.dimen.view_refresh_header_height));
		mFooterText.setVisibility(View.GONE);
		FrameLayout footerRow = new FrameLayout(context);
		footerRow.addView(mFooterText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterRow(footerRow);
		mRefreshableView.setOnScrollListener(this);
	}

	/** 放“正在加载”那一行；默认放在可刷新 View 的下方 */
	protected void addFooterRow(View footerRow) {
		addView(footerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 通知加载更多的监听，没有监听时返回 false */
	protected abstract boolean loadMore();

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/** 是否还有更多数据可加载 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	/** 加载更多结束，隐藏底部提示 */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		mFooterText.setVisibility(View.GONE);
	}

	@Override
	protected boolean isReadyForPull() {
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项已经出现在屏幕上
		boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && mCanLoadMore && !mLoadingMore && !isRefreshing()) {
			mLoadingMore = true;
			if (loadMore()) {
				mFooterText.setVisibility(View.VISIBLE);
			} else {
				mLoadingMore = false;
			}
		}
	}
}
