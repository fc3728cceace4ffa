/*
 * Pages through the user's bills, 20 per request, and shows them in a list with pinned month
 * headers. Each successful BILL_LIST response appends its bills, rebuilds the sections and counts
 * from the whole list, and builds a new adapter. Stopping the scroll on the last row asks for the
 * next page while the server reports more pages. isLoading and pageNo are shared between the
 * scroll callback and the request callbacks, so a failed later page rolls pageNo back.
 */
package com.belriza.kpn.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.BillListAdapter;
import com.belriza.kpn.entity.Bill;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.BillList;
import com.belriza.kpn.http.data.BillListData;
import com.belriza.kpn.view.MySectionIndexer;
import com.belriza.kpn.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单列表Activity
 * 
 */
public class BillListActivity extends BaseActivity implements AbsListView.OnScrollListener{

	/**
	 * The page number starts at 1; it goes up before each later request and goes back down if that
	 * request fails.
	 */
	private int pageNo = 1;
	private boolean isLoading = false;
	/**
	 * Set from the latest response; it stays false until the first page arrives, so no scroll can
	 * request a page before then.
	 */
	private boolean canLoadMore = false;
	private List<Bill> list= new ArrayList<Bill>();
	
	/**
	 * setView selects this row and then adds 20, so the first page shows row 0 at the top and the
	 * second page shows row 20, its first new bill.
	 */
	private int currScrollIndex = 0;
    private int visibleLastIndex = 0;
	
	private View emptyView;
	private String []sections;
	private int []counts;
	private MySectionIndexer indexer;
	private BillListAdapter adapter;
	private PinnedHeaderListView listView;
	private int visibleItemCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.bill_list_title));
		addContentView(R.layout.activity_bill_list);
		initView();
		requestBillList();
	}

	private void requestBillList() {
		httpRequest(HttpRequestFactory.createBillListRequest(pageNo, 20));
	}

	/**
	 * Each section is the first seven characters of a bill's time, taken in first-seen order; for
	 * times starting with X, X and Y, sections become [X, Y] and counts [2, 1]. Every time must be
	 * non-null and at least seven characters long.
	 */
	private void initData() {
		List<String> sectionList = new ArrayList<String>();
		for (Bill bill : list) {
			String date = bill.time.substring(0, 7);
			if (!sectionList.contains(date)){
				sectionList.add(date);
			}
		}
		sections = sectionList.toArray(new String[sectionList.size()]);
		counts = new int[sections.length];
		for (Bill b : list){
			int index = getIndex(b.time.substring(0, 7));
			counts[index]++;
		}
	}
	
	/**
	 * 获取该账单所在分组索引
	 * @param date
	 * @return
	 */
	private int getIndex(String date){
		// Returns 0 when nothing matches; initData only looks up prefixes it has just added, so a
		// match is always found there.
		int result = 0;
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(date)){
				result= i;
				break;
			}
		}
		return result;
	}
	
	private void setView(){
		// The indexer and adapter are rebuilt over the whole list on every page instead of being
		// extended.
		indexer = new MySectionIndexer(sections, counts);
		adapter = new BillListAdapter(this, list, indexer, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.listitem_bill_header, listView, false));
		// 保证每次进入时Item在顶端显示
		listView.setSelection(currScrollIndex);
		currScrollIndex += 20;
	}
	
	private void initView(){
		listView = (PinnedHeaderListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.bill_no_data);
	}
	
	
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Records the index of the last visible row, which onScrollStateChanged compares with the
		// last bill's index.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemLastIndex = list.size()-1;
		// The next page is requested only when scrolling has stopped with the last bill row
		// visible.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex==itemLastIndex) {
			// isLoading blocks a second request while one is in flight; canLoadMore stops requests
			// after the last page.
			if (!isLoading && canLoadMore){
				isLoading = true;
				pageNo++;
				requestBillList();
			}
		}
	}
	
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.BILL_LIST)) {
			isLoading = false;

			BillList data = ((BillListData) response).data;
			List<Bill> bills = data.bills;
			if (bills != null && bills.size() > 0) {
				list.addAll(bills);
				initData();
				setView();
			} 
			
			// For example, pageNo 2 of totalPage 3 allows another load, while pageNo 3 of 3 does
			// not.
			canLoadMore = (data.pageNo < data.totalPage);
			// The empty view shows only while no page has brought bills; an empty later page keeps
			// the bills already loaded.
			if (list.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String code, String error) {
		super.onRequestError(requestUrl, code, error);
		// a failed later page can be asked for again
		if (requestUrl.equals(HttpUrl.BILL_LIST) && isLoading) {
			// The first request never sets isLoading, so its failure skips this block and pageNo
			// stays 1; a failed page 3 rolls back to 2, so the next scroll asks for 3 again.
			isLoading = false;
			pageNo--;
		}
	}
}
