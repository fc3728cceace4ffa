/*
 * Shows a paged list of loans, ten per request, with pull-to-refresh and load-more. pageNo is the
 * shared cursor: refresh and a RESULT_OK return from the detail screen reset it to 1, load-more
 * increments it, and a failed load-more steps it back. onRequestSuccess replaces the adapter's
 * rows for page 1 and appends them for later pages. It then enables load-more only while pageNo is
 * below totalPage. Tapping a row opens InvestDetailActivity for that loan.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.InvestAdapter;
import com.belriza.kpn.entity.Loan;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanData;
import com.belriza.kpn.http.data.LoanList;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

public class InvestListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView> {

	/**
	 * Request code that onActivityResult uses to recognise the detail screen's result.
	 */
	private static final int REQUEST_CODE_INVEST_DETAIL = 5;

	private RefreshLoadmoreListView investListView;

	private InvestAdapter investAdapter;

	private int pageNo = 1;

	private Loan currClickLoan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	addTitleView(false, null, getString(R.string.main_tab_invest_title));
	addContentView(R.layout.activity_invest_list);
	initView();
	// Only this first load shows the loading dialog; refresh and load-more pass false and rely on
	// the list's own indicators.
	requestLoanList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == REQUEST_CODE_INVEST_DETAIL && resultCode == RESULT_OK) {
			pageNo = 1;
			requestLoanList(true);
    	}
    }

	private void requestLoanList(boolean isShowLoading) {
		httpRequest(HttpRequestFactory.createLoanListRequest(pageNo, 10), isShowLoading);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		requestLoanList(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		requestLoanList(false);
	}

	private void initView() {
		investListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		investListView.setOnRefreshListener(this);
		investListView.setOnLoadMoreListener(this);
		investAdapter = new InvestAdapter(this);
		investListView.setAdapter(investAdapter);
		investListView.setOnItemClickListener(this);
	}

    @Override
    public void onClick(View v) {
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter indices here, so the first loan is at position
		// 1.
		currClickLoan = investAdapter.getItem(position - 1);
		Intent intent = new Intent(this, InvestDetailActivity.class);
		intent.putExtra("contractNumber", currClickLoan.contractNumber);
		intent.putExtra("negative", currClickLoan.negative);
		startActivityForResult(intent, REQUEST_CODE_INVEST_DETAIL);
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object data) {
		if (requestUrl.equals(HttpUrl.LOAN_LIST)) {
			// The refresh indicator is ended only when rows already exist, so the initial load
			// into an empty adapter skips this call.
			if (pageNo == 1 && investAdapter.getCount() != 0) {
				investListView.onRefreshComplete();
			} else if (pageNo > 1) {
				investListView.onLoadMoreComplete();
			}

			LoanData result = (LoanData) data;
			LoanList loanList = result.data;
			List<Loan> loans = loanList.loans;
			// A null or empty page leaves the rows already shown unchanged.
			if (loans != null && loans.size() > 0) {
				if (pageNo == 1) {
					investAdapter.clearData();
					investAdapter.setDataAndNotify(loans);
				} else {
					investAdapter.addDataAndNotify(loans);
				}
			}
			// E.g. with totalPage 3, load-more stays on after pages 1 and 2 and turns off once
			// page 3 arrives.
			investListView.setCanLoadMore(pageNo >= loanList.totalPage ? false : true);
			
			// An empty adapter hides the list entirely; no separate empty view is shown here.
			if(investAdapter.getData().isEmpty()){
				investListView.setVisibility(View.GONE);
			} else {
				investListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String status, String error) {
		super.onRequestError(requestUrl, status, error);
		// A failed page ends the list's refresh or load-more, and load-more asks for that page again.
		if(requestUrl.equals(HttpUrl.LOAN_LIST)) {
			// E.g. a failed page 3 puts pageNo back to 2, so the next onLoadMore increments it to
			// 3.
			if(pageNo > 1) {
				pageNo--;
				investListView.onLoadMoreComplete();
			} else {
				investListView.onRefreshComplete();
			}
		}
	}
}
