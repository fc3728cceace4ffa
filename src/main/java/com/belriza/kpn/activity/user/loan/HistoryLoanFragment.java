/*
 * Second tab of the loan screen, listing past loans. It fetches the history once when the view is
 * created and again after a login. onRequestSuccess fills the adapter or, when the response holds
 * no loans, adds the shared empty view. Pull-to-refresh and load-more are switched off in
 * initView, so the list changes only through these two fetches.
 */
package com.belriza.kpn.activity.user.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.adapter.HistoryLoanAdapter;
import com.belriza.kpn.entity.LoanHistory;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanHistoryData;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

public class HistoryLoanFragment extends BaseLoanFragment {
	
	private RefreshLoadmoreListView listView;
	private HistoryLoanAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fragment_history_loan);
		initView(view);
		// initView must run before the request, so the list and adapter exist when
		// onRequestSuccess uses them.
		requestLoanHistory(true);
		return view;
	}
	
	@Override
	protected void onLoginSuccess(int requestCode) {
		// Clears the old rows first, so the previous session's loans are not shown while the new
		// request is pending.
		adapter.clearData();
		requestLoanHistory(true);
	}
	
	private void initView(View view) {
		listView = (RefreshLoadmoreListView)view.findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setCanLoadMore(false);
		
		adapter = new HistoryLoanAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	
	private void requestLoanHistory(boolean isShowLoading) {
		httpRequest(HttpRequestFactory.createLoanHistoryRequest(), isShowLoading);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		}
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.LOAN_HISTORY)) {
			// Clearing on every response keeps a repeated fetch from appending duplicate rows.
			// onRefreshComplete resets the list's refresh state even though pulling is disabled.
			adapter.clearData();
			listView.onRefreshComplete();
			List<LoanHistory> list = ((LoanHistoryData)response).loans;
			if (list.isEmpty()) {
				// 加载空布局
				addHistoryLoanEmptyView();
			} else {
				adapter.addDataAndNotify(list);
			}
		}
	}
	
}
