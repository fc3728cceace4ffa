/*
 * Lists repayment entries in one of two modes chosen from the launch intent. With a non-empty
 * contract number it pages through the server 20 rows at a time. In that mode onRefresh and
 * onLoadMore reset or advance pageNo, and onRequestSuccess replaces or appends rows. Without a
 * contract number it shows the payment list passed under payment_show_list as it is and disables
 * pulling, so no request or paging happens.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.PayHistoryAdapter;
import com.belriza.kpn.entity.LoanPaymentShow;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanPaymentShowData;
import com.belriza.kpn.http.data.LoanPaymentShowList;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

/**
 * 还款计划列表
 */
public class PayHistoryListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView> {

	private RefreshLoadmoreListView listView;
	private PayHistoryAdapter adapter;
	private String contractNumber;
	/** page num */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_pay_history_list);
		addTitleView(true, null, getString(R.string.pay_history_list_title));
		listView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		// The header is added before setAdapter, which older ListView versions require.
		listView.getRefreshableView().addHeaderView(
				getLayoutInflater().inflate(R.layout.view_pay_history_top,
						null));
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		adapter = new PayHistoryAdapter(this);
		listView.setAdapter(adapter);

		Intent intent = getIntent();
		contractNumber = intent.getStringExtra("contractNumber");
		List<LoanPaymentShow> payments = (List<LoanPaymentShow>) intent
				.getSerializableExtra("payment_show_list");
		// A contract number takes priority, and the passed list is used only when the number is
		// empty or absent. If both are missing, the list simply stays empty.
		if (!StringUtils.isEmpty(contractNumber)) {
			httpRequest(true);
		} else if (payments != null) {
			adapter.addDataAndNotify(payments);
			// With pulling disabled, neither onRefresh nor onLoadMore can fire, so the local list
			// is never replaced by a request.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	private void httpRequest(boolean isShowLoading) {
		httpRequest(HttpRequestFactory.createLoanPaymentShowRequest(
				contractNumber, pageNo, 20), isShowLoading);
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
				.equals(HttpUrl.LOAN_PAYMENT_SHOW)) {
			// On the first load the adapter is empty, so no refresh-complete call is made; pages
			// above 1 end the load-more state.
			if (pageNo == 1 && adapter.getCount() != 0) {
				listView.onRefreshComplete();
			} else if (pageNo > 1) {
				listView.onLoadMoreComplete();
			}
			LoanPaymentShowList listData = ((LoanPaymentShowData) response).data;
			List<LoanPaymentShow> list = listData.payments;
			if (list != null && list.size() > 0) {
				if (pageNo == 1) {
					adapter.clearData();
					adapter.setDataAndNotify(list);
				} else {
					adapter.addDataAndNotify(list);
				}
			}
			// For example, page 1 of 1 turns load-more off, while page 1 of 2 leaves it on.
			listView.setCanLoadMore(listData.pageNo < listData.totalPage); // 判断还有没有更多数据
			// No empty view is used on this screen: an adapter with no rows just hides the list.
			if (adapter.getData().isEmpty()) {
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
}
