/*
 * Shows the invest tab's project list with pull-to-refresh and load-more, asking for page 1 as
 * soon as the view is created. pageNo is the page last requested: onRefresh resets it to 1,
 * onLoadMore moves it forward, and onRequestSuccess uses it to decide between replacing and
 * appending rows, while onRequestError moves it back after a failed load-more. Tapping a project
 * opens its detail screen through the hosting activity, and a RESULT_OK coming back from it
 * reloads the list from page 1.
 */
package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseFragment;
import com.belriza.kpn.activity.invest.InvestDetailActivity;
import com.belriza.kpn.adapter.InvestAdapter;
import com.belriza.kpn.entity.Loan;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanData;
import com.belriza.kpn.http.data.LoanList;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

public class InvestFragment extends BaseFragment implements View.OnClickListener, MainActivity.onTabFragmentResultListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView>,MainActivity.OnTabFragmentResumeListener {
	
	/**
	 * Request code for the detail screen; onTabFragmentResult reloads only for this code.
	 */
	private static final int REQUEST_CODE_INVEST_DETAIL = 5;
	
	private InvestAdapter investAdapter;
	private RefreshLoadmoreListView investListView;
	private int pageNo = 1;
	
	/** 当前点击项目*/
	private Loan currClickLoan;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fragment_invest);
		initView(view);
		
		// Loads page 1 straight away with a loading indicator.
		requestLoanList(true);
		return view;
	}
	
	
	
	/**
	 * OnTabFragmentResumeListener接口方法
	 */
	@Override
	public void onTabFragmentResume() {
		
	}
	
	/**
	 * onTabFragmentResultListener接口方法
	 */
	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_INVEST_DETAIL:
			if (resultCode == Activity.RESULT_OK) {
				// The detail screen reported RESULT_OK, so the list is reloaded from page 1,
				// replacing the current rows.
				pageNo = 1;
				requestLoanList(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求项目列表
	 */
	private void requestLoanList(boolean isShowLoading) {
		// Always asks for 10 items per page, for the page held in pageNo.
		httpRequest(HttpRequestFactory.createLoanListRequest(pageNo, 10), isShowLoading);
	}
	
	/**
	 * OnRefreshListener接口方法
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at page 1 so the reply replaces rows instead of appending them.
		pageNo = 1;
		requestLoanList(false);
	}

	/**
	 * OnLoadMoreListener接口方法
	 */
	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// pageNo moves forward before the response arrives, and a failed reply moves it back.
		pageNo++;
		requestLoanList(false);
	}
	
	/**
	 * 获取项目view
	 * @param view
	 */
	private void initView(View view) {
		investListView = (RefreshLoadmoreListView) view.findViewById(R.id.listview);
		investListView.setOnRefreshListener(this);
		investListView.setOnLoadMoreListener(this);
		investAdapter = new InvestAdapter(getActivity());
		investListView.setAdapter(investAdapter);
		investListView.setOnItemClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
	}

	/**
	 * OnItemClickListener接口方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter items, so position 1 is item 0.
		currClickLoan = investAdapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), InvestDetailActivity.class);
		intent.putExtra("contractNumber", currClickLoan.contractNumber);
		intent.putExtra("negative", currClickLoan.negative);
		// Started from the hosting activity, so the result comes back through onTabFragmentResult
		// with REQUEST_CODE_INVEST_DETAIL.
		getActivity().startActivityForResult(intent, REQUEST_CODE_INVEST_DETAIL);
	}
	
	/**
	 * 解析结果
	 */
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if(requestUrl.equals(HttpUrl.LOAN_LIST)) {
			//最新项目列表
			if(pageNo == 1 && investAdapter.getCount() != 0) {
				investListView.onRefreshComplete();
			} else if(pageNo > 1) {
				investListView.onLoadMoreComplete();
			}
			
			LoanData data = (LoanData) response;
			LoanList loanList = data.data;
			List<Loan> list = loanList.loans;
			
			// A null or empty page leaves the current rows untouched.
			if(list != null && list.size() > 0) {
				if(pageNo == 1) {
					investAdapter.clearData();
					investAdapter.setDataAndNotify(list);
				} else {
					investAdapter.addDataAndNotify(list);
				}
			}
			
			// Load-more stays on while pages remain: page 1 of 2 allows it, page 2 of 2 turns it
			// off.
			investListView.setCanLoadMore(pageNo < loanList.totalPage);
			
			if(investAdapter.getData().isEmpty()) {
				investListView.setVisibility(View.GONE);
			} else {
				investListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String code, String error) {
		super.onRequestError(requestUrl, code, error);
		// A failed page ends the list's refresh or load-more, and load-more asks for that page again.
		if(requestUrl.equals(HttpUrl.LOAN_LIST)) {
			// A failed load-more undoes the increment from onLoadMore so the same page is asked
			// for again; otherwise it was the first load or a refresh.
			if(pageNo > 1) {
				pageNo--;
				investListView.onLoadMoreComplete();
			} else {
				investListView.onRefreshComplete();
			}
		}
	}
}
