/*
 * Lists the user's bao investment records page by page under a header that shows their totals, and
 * opens a record's detail on tap. onCreate loads page one. Pull-to-refresh resets pageNo to 1 and
 * load-more increments it before requesting, and the list reply replaces or appends depending on
 * that shared pageNo. User info is fetched on every resume and fills the header totals.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.InvestnewBaoNoteAdapter;
import com.belriza.kpn.entity.LoanCredit;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanCreditData;
import com.belriza.kpn.http.data.LoanCreditList;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import java.util.List;

public class InvestNotesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        RefreshLoadmoreListView.OnLoadMoreListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Page the next list reply belongs to; it is set before each request and read when the reply
     * arrives.
     */
    private int pageNo = 1;// 当前页
    private RefreshLoadmoreListView listView;
    private InvestnewBaoNoteAdapter adapter;
    private View emptyView;
    public TextView yetProfit ,coinProfit;
    private User user;
    private String kpbSumInvestAmount,kpbSumProfit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_invest_notes_list);
        addTitleView(true, null, getString(R.string.invest_user_list_bao));
        init();
        httpResquest(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header totals are reloaded each time the screen comes back to the front.
        httpRequest(HttpRequestFactory.createGetUserInfoRequest(),false);
    }
    public void init() {
        listView = (RefreshLoadmoreListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.user_list_no_data);

        View headerview =getLayoutInflater().inflate(R.layout.headview_item,null);
        yetProfit = (TextView)headerview.findViewById(R.id.yetprofit);
        coinProfit = (TextView)headerview.findViewById(R.id.coins);
        ListView lv = listView.getRefreshableView();
        // The header view occupies list position 1, after the refresh view's own row at 0, which
        // is why item clicks subtract 2. Like that row it is not selectable, so a tap on it is no
        // item click.
        lv.addHeaderView(headerview, null, false);

        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        adapter = new InvestnewBaoNoteAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    private void httpResquest(boolean isShowLoading) {
        // Requests the page in pageNo; the reply is handled under LOAN_BAO_CREDIT.
        httpRequest(HttpRequestFactory.createLoanBaoCredit(pageNo));
    }

    private void setSaveHeadView (){
        // Until the first user-info reply, user is null and the header keeps its inflated texts.
        if(user !=null){
            kpbSumInvestAmount = user.kpbSumInvestAmount;
            kpbSumProfit = user.kpbSumProfit;

            // Only the number is enlarged by 1.5: a profit of 12.50 gives the text 12.50元 and the
            // span 0 to 5, so 元 keeps its normal size.
            TextViewUtils.setRelativeSize(yetProfit, kpbSumProfit + "元", 1.5F, 0, kpbSumProfit.length());
            TextViewUtils.setRelativeSize(coinProfit, kpbSumInvestAmount + "元", 1.5F, 0, kpbSumInvestAmount.length());
        }
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        httpResquest(false);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request so that the reply takes the appending branch for pageNo
        // above 1.
        pageNo++;
        httpResquest(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, InvestDetailnewbaoActivity.class);
        // baoId is sent as both id and baoId, so the detail page requests its detail by baoId.
        intent.putExtra("id",((LoanCredit) adapter.getItem(position-2)).baoId);
        intent.putExtra("baoId",((LoanCredit) adapter.getItem(position-2)).baoId);
        intent.putExtra("title",((LoanCredit) adapter.getItem(position-2)).title);
        startActivity(intent);
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object response) {
        if (requestUrl.equals(HttpUrl.LOAN_BAO_CREDIT)) {
            // On the first load the adapter is empty and there is no pull to complete; a later
            // page-one reply ends the pull-to-refresh.
            if (pageNo == 1 && adapter.getCount() != 0) {
                listView.onRefreshComplete();
            } else if (pageNo > 1) {
                listView.onLoadMoreComplete();
            }

            LoanCreditList listData =((LoanCreditData)response).data;
            List<LoanCredit> list =listData.results;
            // A null or empty result leaves the adapter as it is.
            if (list != null && list.size() > 0) {
                if (pageNo == 1) {
                    adapter.clearData();
                    adapter.setDataAndNotify(list);
                } else {
                    adapter.addDataAndNotify(list);
                }
            }

            // 更新是否可以加载更多
            listView.setCanLoadMore(listData.pageNo >= listData.totalPage ? false
                    : true);

            // When nothing is loaded, the empty view replaces the whole list, header included.
            if (adapter.getData().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
            UserInfo userInfo = (UserInfo)response;
            user = userInfo.user;
            setSaveHeadView();
        }
    }

}
