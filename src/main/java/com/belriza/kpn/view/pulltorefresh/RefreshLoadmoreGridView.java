package com.belriza.kpn.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 下拉刷新、上拉加载更多的 GridView。网格没有 header，位置就是数据的下标；
 * 下拉头部在网格上方，“正在加载”在网格下方。
 */
public class RefreshLoadmoreGridView extends PullToRefreshAdapterViewBase<GridView> {

	public interface OnLoadMoreListener<V extends View> {
		void onLoadMore(PullToRefreshBase<V> refreshView);
	}

	private OnLoadMoreListener<GridView> mOnLoadMoreListener;

	public RefreshLoadmoreGridView(Context context) {
		super(context);
	}

	public RefreshLoadmoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener<GridView> listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	protected boolean loadMore() {
		if (mOnLoadMoreListener == null) {
			return false;
		}
		mOnLoadMoreListener.onLoadMore(this);
		return true;
	}
}
