/*
 * Shows the user's bills in a list grouped under pinned headers, one group per distinct first
 * seven characters of each bill's time, and loads them from the server in pages of 20. onCreate
 * asks for page 1. Each successful page is appended to list. initData then rebuilds the section
 * arrays and setView rebuilds the adapter. onScrollStateChanged asks for the next page when
 * scrolling stops on the last loaded row. isLoading and canLoadMore gate that paging, and
 * onRequestError steps pageNo back so a failed page is asked for again.
 */
package com.belriza.kpn.activity.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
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
import java.util.Iterator;
import java.util.List;

public class BillListActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private List<Bill> list = new ArrayList<Bill>();
    private BillListAdapter adapter;
    private PinnedHeaderListView listView;
    private View emptyView;

    /**
     * One-based number of the page last requested; raised just before a paging request and lowered
     * again if that request fails.
     */
    private int pageNo = 1;
    private int visibleLastIndex = 0;
    private boolean isLoading = false;
    private boolean canLoadMore = false;

    /**
     * sections and counts are parallel arrays: counts[i] is how many bills fall under sections[i],
     * with sections in order of first appearance in list.
     */
    private String[] sections; // 分组节点
    private int[] counts; // 各组成员个数
    private MySectionIndexer indexer;
    private int currScrollIndex = 0;
    private int visibleItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	addTitleView(true, null, getString(R.string.bill_list_title));
	addContentView(R.layout.activity_bill_list);
	initView();
	// request bill list data.
	requestBillList();
    }

    private void requestBillList() {
	httpRequest(HttpRequestFactory.createBillListRequest(pageNo, 20));
    }

    private void initData() {
	List<String> sectionList = new ArrayList<String>();

	// generate section data.
	for (Iterator<Bill> iterator = list.iterator(); iterator.hasNext();) {
	    Bill bill = iterator.next();
	    // Each bill's time must have at least seven characters, or substring throws.
	    String date = bill.time.substring(0, 7);

	    if (!sectionList.contains(date)) {
		sectionList.add(date);
	    }
	}

	sections = sectionList.toArray(new String[sectionList.size()]);
	counts = new int[sections.length];

	// count each section's size.
	for (Iterator<Bill> iterator = list.iterator(); iterator.hasNext();) {
	    Bill b = iterator.next();
	    // getIndex always finds the key here, because sections was built from this same list, so
	    // its fallback of 0 is not reached.
	    int index = getIndex(b.time.substring(0, 7));
	    counts[index]++;
	}
    }

    /**
     * Linear search over sections; returns 0 when the name is absent.
     */
    private int getIndex(String sectionName) {
	int result = 0;

	for (int i = 0; i < sections.length; i++) {
	    if (sections[i].equals(sectionName)) {
		result = i;
		break;
	    }
	}

	return result;
    }

    private void setView() {
	// Each call builds a new indexer and adapter over the whole accumulated list, not just the
	// newest page.
	indexer = new MySectionIndexer(sections, counts);

	adapter = new BillListAdapter(this, list, indexer, this);
	listView.setAdapter(adapter);

	if (pageNo == 1) {
	    listView.setOnScrollListener(adapter);
	}

	listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.listitem_bill_header, listView, false));

	// Scroll list view to previous loading position
	listView.setSelection(currScrollIndex);
	currScrollIndex += 20;
    }

    private void initView() {
	listView = (PinnedHeaderListView) findViewById(R.id.listview);
	emptyView = findViewById(R.id.bill_no_data);

	ImageView iconIV = (ImageView) findViewById(R.id.no_data_icon);
	iconIV.setImageResource(ResConfig.get().noDataIconResId);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	// For example, firstVisibleItem 12 with 8 visible rows gives 19.
	visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// index of the last loaded item
	int itemLastIndex = list.size() - 1;

	// load the next page when scrolling stopped at the last item
	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemLastIndex && !isLoading
		&& canLoadMore) {
	    isLoading = true;
	    pageNo = pageNo + 1;
	    requestBillList();
	}
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object response) {
	if (requestUrl.equals(HttpUrl.BILL_LIST)) {
	    isLoading = false;

	    BillListData billListData = (BillListData) response;
	    BillList billList = billListData.data;
	    List<Bill> data = billList.bills;

	    if (data != null && data.size() > 0) {
		// add data.
		list.addAll(data);

		initData();
		setView();
	    }

	    // check pagination
	    canLoadMore = billList.pageNo < billList.totalPage;

	    // an empty later page keeps the bills already loaded
	    if (!list.isEmpty()) {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	    } else {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	    }
	}
    }

    @Override
    protected void onRequestError(String requestUrl, String code, String error) {
	super.onRequestError(requestUrl, code, error);
	// a failed later page can be asked for again
	if (requestUrl.equals(HttpUrl.BILL_LIST) && isLoading) {
	    isLoading = false;
	    pageNo = pageNo - 1;
	}
    }
}
