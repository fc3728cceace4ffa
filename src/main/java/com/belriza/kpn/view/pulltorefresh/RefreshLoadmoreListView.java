package com.belriza.kpn.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView。下拉头部是列表的第一个 header（位置 0），
 * 所以数据项从位置 1 开始；调用者再加的 header 排在它之后。
 */
public class RefreshLoadmoreListView extends PullToRefreshAdapterViewBase<ListView> {

	public interface OnLoadMoreListener<V extends View> {
		void onLoadMore(PullToRefreshBase<V> refreshView);
	}

	private OnLoadMoreListener<ListView> mOnLoadMoreListener;

	public RefreshLoadmoreListView(Context context) {
		super(context);
	}

	public RefreshLoadmoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderRow(View headerRow) {
		mRefreshableView.addHeaderView(headerRow, null, false);
	}

	@Override
	protected void addFooterRow(View footerRow) {
		mRefreshableView.addFooterView(footerRow, null, false);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener<ListView> listener) {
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
