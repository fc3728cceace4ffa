/*
 * Shows, as a grid, the users who praised the item identified by the launch intent's contract
 * number. onCreate sets this activity as the grid's refresh, load-more and item-click listener and
 * requests page 1. onRefresh sets pageNo back to 1 and onLoadMore increments it before requesting
 * again. onRequestSuccess replaces or appends praise entries by pageNo and switches between the
 * grid and the empty view. Tapping a cell opens that user's profile screen.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.UserInfoActivity;
import com.belriza.kpn.adapter.PraiseUserAdapter;
import com.belriza.kpn.entity.Praise;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.PraiseList;
import com.belriza.kpn.http.data.PraiseListData;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreGridView;

import java.util.List;

/**
 * 谁赞过我
 */
public class PraiseUserListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<GridView>,
		RefreshLoadmoreGridView.OnLoadMoreListener<GridView>,
		AdapterView.OnItemClickListener {

	private RefreshLoadmoreGridView gridView;
	private PraiseUserAdapter adapter;
	/** 页码 */
	private int pageNo = 1;
	private View emptyView;
	private String contractNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the first request below, which sends it together with pageNo.
		contractNumber = getIntent().getStringExtra("contractNumber");
		addContentView(R.layout.activity_comment_user_list);
		addTitleView(true, null, "谁赞过我");

		gridView = (RefreshLoadmoreGridView) findViewById(R.id.gridview);
		emptyView = findViewById(R.id.comment_no_data);
		gridView.setOnRefreshListener(this);
		gridView.setOnLoadMoreListener(this);
		gridView.setOnItemClickListener(this);
		adapter = new PraiseUserAdapter(this);
		gridView.setAdapter(adapter);
		httpRequest(true);
	}

	private void httpRequest(boolean isShowLoading) {
		// Only the contract number and page are passed, with no page size, unlike the repayment
		// list.
		httpRequest(HttpRequestFactory.praiseList(contractNumber, pageNo));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		// Grid positions are used without any offset, and the item is cast to Praise to read its
		// userId.
		intent.putExtra("user_id", ((Praise) adapter.getItem(position)).userId);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		pageNo = 1;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {
		pageNo++;
		httpRequest(false);
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl
				.equals(HttpUrl.PRAISE_LIST)) {
			// The first response finds the adapter empty and skips the refresh-complete call;
			// pages above 1 end load-more.
			if (pageNo == 1 && adapter.getCount() != 0) {
				gridView.onRefreshComplete();
			} else if (pageNo > 1) {
				gridView.onLoadMoreComplete();
			}
			PraiseList listData = ((PraiseListData) response).data;
			List<Praise> list = listData.results;
			// A page with no results keeps the current cells; page 1 replaces them and later pages
			// append.
			if (list != null && list.size() > 0) {
				if (pageNo == 1) {
					adapter.clearData();
					adapter.setDataAndNotify(list);
				} else {
					adapter.addDataAndNotify(list);
				}
			}
			// Server page 2 of 2 disables load-more, while page 1 of 2 keeps it enabled.
			gridView.setCanLoadMore(listData.pageNo < listData.totalPage); // 判断还有没有更多数据
			if (adapter.getData().isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
		}
	}
}
