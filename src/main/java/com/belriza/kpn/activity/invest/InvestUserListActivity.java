/*
 * Lists the investors in one contract page by page, with pull-to-refresh and load-more, and opens
 * UserInfoActivity for the tapped investor. The contract number comes from the intent. Refresh
 * resets pageNo to 1 and load-more increments it before each request built by the private
 * httpRequest(boolean) overload. Page 1 replaces the adapter's rows and later pages are appended.
 * An empty adapter swaps the list for emptyView.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.UserInfoActivity;
import com.belriza.kpn.adapter.InvestUserAdapter;
import com.belriza.kpn.entity.Investment;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.InvestmentList;
import com.belriza.kpn.http.data.InvestmentListData;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

public class InvestUserListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView>, AdapterView.OnItemClickListener {

	private int pageNo = 1;

	private RefreshLoadmoreListView listView;

	private InvestUserAdapter adapter;

	private String contractNumber;
	
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contractNumber = getIntent().getStringExtra("contractNumber");
		addContentView(R.layout.activity_invest_user_list);
		addTitleView(true, null, getString(R.string.invest_user_list_title));
		listView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.user_list_no_data);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		adapter = new InvestUserAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		httpRequest(true);
	}

	/**
	 * Builds the investor-list request for the current pageNo and passes it to the base class's
	 * request method with the given loading flag.
	 */
	private void httpRequest(boolean isShowLoading) {
		httpRequest(HttpRequestFactory.investUserList(contractNumber, pageNo), isShowLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		// The adapter index is position - 1, one less than the list position; the investor's id
		// goes to the profile screen under "user_id".
		intent.putExtra("user_id", ((Investment) adapter.getItem(position - 1)).investorId);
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
	protected void onRequestSuccess(String requestUrl, Object data) {
		if (requestUrl.equals(HttpUrl.INVEST_USER_LIST)) {
			// Ends the refresh indicator only when rows already exist, so the first load into an
			// empty adapter skips it.
			if (pageNo == 1 && adapter.getCount() != 0) {
				listView.onRefreshComplete();
			} else if (pageNo > 1) {
				listView.onLoadMoreComplete();
			}

			InvestmentListData result = (InvestmentListData) data;
			InvestmentList investmentList = result.data;
			List<Investment> investments = investmentList.results;
			// A null or empty page keeps the current rows.
			if (investments != null && investments.size() > 0) {
				if (pageNo == 1) {
					adapter.clearData();
					adapter.setDataAndNotify(investments);
				} else {
					adapter.addDataAndNotify(investments);
				}
			}

			// Uses the page number echoed in the response rather than the local pageNo; e.g. page
			// 2 of 2 turns load-more off.
			listView.setCanLoadMore(result.data.pageNo >= investmentList.totalPage ? false : true);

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
