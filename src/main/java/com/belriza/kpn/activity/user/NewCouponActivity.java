/*
 * Lists all promotions in a paged pull-to-refresh list and opens the tapped one's url in the web
 * view screen. pageNo is the shared state. onRefresh resets it to 1 and onLoadMore raises it, and
 * both then call requestList. onRequestSuccess reads pageNo to replace or append rows and to
 * decide whether more pages can load.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.NewCouponAdapter;
import com.belriza.kpn.entity.Promotion;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.PromotionListAllData;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView.OnLoadMoreListener;

import java.util.List;

/**
 * 所有优惠券界面
 *
 */
public class NewCouponActivity extends BaseActivity implements OnItemClickListener,
		OnRefreshListener<ListView>, OnLoadMoreListener<ListView> {

	private RefreshLoadmoreListView listView;
	private NewCouponAdapter adapter;
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.coupon_title));
		addContentView(R.layout.activity_new_coupon);
		
		initView();
		requestList(true);
	}

	private void initView() {
		listView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		adapter = new NewCouponAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}
	
	private void requestList(boolean isShowLoading) {
		// Asks for page pageNo with 10 items per page.
		httpRequest(HttpRequestFactory.promotionListAll(pageNo,10), isShowLoading);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		requestList(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		requestList(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position is shifted down by one, so position 1 reads the adapter's first
		// promotion.
		Promotion promotion = adapter.getItem(position-1);
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("started_from", 10);
		// The promotion url serves as both the page to load and the link to share.
		intent.putExtra("web_url", promotion.url);
		intent.putExtra("share_url", promotion.url);
		startActivity(intent);
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.PROMOTION_LIST_ALL)) {
			// Page 1 ends the refresh only once the adapter already has rows; later pages end
			// load-more.
			if (pageNo == 1 && adapter.getCount()!=0) {
				listView.onRefreshComplete();
			} else if (pageNo>1) {
				listView.onLoadMoreComplete();
			}
			
			PromotionListAllData data = (PromotionListAllData)response;
			List<Promotion> list = data.data.results;
			// An empty or null result leaves the rows unchanged. Otherwise page 1 replaces the
			// rows and later pages append to them.
			if (list != null && !list.isEmpty()) {
				if (pageNo == 1) {
					adapter.clearData();
					adapter.setDataAndNotify(list);
				} else {
					adapter.addDataAndNotify(list);
				}
			}
			// Load-more stays on while the returned page is below the total, for example page 1 of
			// 4, and turns off at 4 of 4.
			listView.setCanLoadMore(data.data.pageNo < data.data.totalPage);
		}
	}
	
}
