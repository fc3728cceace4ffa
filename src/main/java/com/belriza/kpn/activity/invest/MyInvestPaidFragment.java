/*
 * Shows the user's tenders whose repayment is finished as a list fetched 20 rows per page.
 * onCreateView sets this fragment as the list's refresh, load-more and item-click listener and
 * loads page 1. pageNo is shared state: onRefresh sets it to 1, onLoadMore increments it, and
 * onRequestSuccess reads it to decide whether to replace or append rows and which busy state to
 * end. A tap on a row opens the invest detail screen keyed by contract number.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.base.BaseFragment;
import com.belriza.kpn.adapter.MyInvestPaidAdapter;
import com.belriza.kpn.entity.TenderOver;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.TenderOverData;
import com.belriza.kpn.http.data.TenderOverList;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

/**
 * 已回款完成的标
 */
public class MyInvestPaidFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView>,
		AdapterView.OnItemClickListener {

	private RefreshLoadmoreListView listView;
	private MyInvestPaidAdapter adapter;
	private View emptyView;
	/** page num */
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fragment_my_invest);
		emptyView = view.findViewById(R.id.my_invest_no_data);
		listView = (RefreshLoadmoreListView) view.findViewById(R.id.listview);
		view.findViewById(R.id.go_invest).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closes the hosting activity first, then asks the main screen, through
						// its static instance, to show the invest tab.
						getActivity().finish();
						NewMainActivity.instance.setInvestTab();
					}
				});
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		adapter = new MyInvestPaidAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		httpRequest(true);
		return view;
	}

	private void httpRequest(boolean isShowLoading) {
		httpRequest(HttpRequestFactory.createTenderOverRequest(pageNo, 20),
				isShowLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is reduced by one before lookup, so position 1 maps to the adapter's
		// first item.
		TenderOver tender = adapter.getItem(position - 1);

		Intent intent = new Intent(getActivity(), InvestDetailActivity.class);
		intent.putExtra("contractNumber", tender.contractNumber);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		httpRequest(false);
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl
				.equals(HttpUrl.TENDER_OVER)) {
			// The initial response finds the adapter empty and skips the refresh-complete call; a
			// page-1 response with rows already shown ends a pull refresh.
			if (pageNo == 1 && adapter.getCount() != 0) {
				listView.onRefreshComplete();
			} else if (pageNo > 1) {
				listView.onLoadMoreComplete();
			}
			TenderOverList listData = ((TenderOverData) response).data;
			List<TenderOver> list = listData.loans;
			// If the server returns no rows, the adapter keeps what it had, even on page 1.
			if (list != null && list.size() > 0) {
				if (pageNo == 1) {
					adapter.clearData();
					adapter.setDataAndNotify(list);
				} else {
					adapter.addDataAndNotify(list);
				}
			}
			// For example, server page 1 with totalPage 1 disables load-more, while page 1 of 4
			// leaves it enabled.
			listView.setCanLoadMore(listData.pageNo < listData.totalPage); // 判断还有没有更多数据
			// Tests all rows the adapter holds, not just this page, before swapping the list for
			// the empty view.
			if (adapter.getData().isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
}
