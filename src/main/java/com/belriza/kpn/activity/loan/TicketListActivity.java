/*
 * Lists the user's promotion coupons and lets an unused one be picked and returned to the caller.
 * onCreate builds the list and requests PROMOTION_LIST_MY. onRequestSuccess fills the adapter, or
 * shows the empty view instead when the list is null or empty. Tapping a coupon whose used flag is
 * 0 returns its userPromotionId under "promotion_id" with RESULT_OK and finishes; tapping any
 * other coupon does nothing.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.TicketListAdapter;
import com.belriza.kpn.entity.Promotion;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.PromotionListMy;

import java.util.List;

/**
 * 优惠券列表
 */
public class TicketListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View dataView;
    private View emptyView;
    private ListView listView;
    private TicketListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTitleView(true, null, getString(R.string.ticket_list_title));
        addContentView(R.layout.activity_ticket_list);

        initView();

        httpRequest(HttpRequestFactory.promotionListMy());
    }

    private void initView() {
        dataView = findViewById(R.id.listview_layout);
        listView = (ListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.ticket_no_data);

        // The adapter gets the app-wide userPromotionId as it stands when the screen opens.
        adapter = new TicketListAdapter(this, KaopuniaoApp.getInstance().userPromotionId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Promotion data = adapter.getItem(position);

        // 未使用的优惠券点击时，将结果返回
        if (0 == data.used) {
            Intent intent = new Intent();
            // The caller reads the chosen id from the "promotion_id" extra.
            intent.putExtra("promotion_id", data.userPromotionId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        if (url.equals(HttpUrl.PROMOTION_LIST_MY)) {
            PromotionListMy promotionListMy = (PromotionListMy) data;

            List<Promotion> list = promotionListMy.data;
            // Null and empty lists are treated alike; in that case the adapter is not given new
            // data.
            if (null == list || list.isEmpty()) {
                dataView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter.setDataAndNotify(list);

                dataView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
