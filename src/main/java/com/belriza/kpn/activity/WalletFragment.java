/*
 * Shows the logged-in user's available and frozen balances and links to the loan, investment,
 * recharge, withdraw, bill and coupon screens. Each time its tab resumes it draws the balances
 * from the cached user, then requests fresh user info. When that reply arrives, onRequestSuccess
 * stores the new user and token in the app and draws again. Recharge and withdraw first send a
 * user who has not opened the other platform to OpenOtherPlatformActivity.
 */
package com.belriza.kpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseFragment;
import com.belriza.kpn.activity.invest.MyInvestActivity;
import com.belriza.kpn.activity.wallet.BillListActivity;
import com.belriza.kpn.activity.user.NewCouponActivity;
import com.belriza.kpn.activity.user.NewWithdrawActivity;
import com.belriza.kpn.activity.user.OpenOtherPlatformActivity;
import com.belriza.kpn.activity.user.RechargeActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;

public class WalletFragment extends BaseFragment implements View.OnClickListener, MainActivity.OnTabFragmentResumeListener {

    private TextView txtAvailableAmount;
    private TextView txtFreezeAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the shell view, and addContentView puts the wallet layout
        // inside it, so initView must run after both or its lookups would not find the wallet
        // views.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.fragment_wallet);
        initView(view);

        return view;
    }

    @Override
    public void onTabFragmentResume() {
        // Nothing is drawn or fetched while logged out, so the amounts keep whatever they last
        // showed.
        if(KaopuniaoApp.getInstance().isLogin()) {
            // The cached user is drawn at once so the tab is not blank while the refresh request
            // below is in flight.
            setViewData();
            httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
        }
    }

    private void setViewData() {
        User user = getKaopuniaoApp().user;

        // Each amount is turned into a string by concatenation with "" and then passed to
        // get2DecimalValue for display.
        txtAvailableAmount.setText(CommonUtils.get2DecimalValue(user.availableBalance + ""));
        txtFreezeAmount.setText(CommonUtils.get2DecimalValue(user.freeze + ""));
    }

    private void initView(View view) {
        txtAvailableAmount = (TextView)view.findViewById(R.id.available_amount);
        txtFreezeAmount = (TextView)view.findViewById(R.id.freeze_amount);

        view.findViewById(R.id.my_loan).setOnClickListener(this);
        view.findViewById(R.id.my_invest).setOnClickListener(this);
        view.findViewById(R.id.charge).setOnClickListener(this);
        view.findViewById(R.id.cash).setOnClickListener(this);
        view.findViewById(R.id.bill).setOnClickListener(this);

        // Each clickable row routes to this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.ticket).setOnClickListener(this);
    }

    private void recharge() {
        // Without the other-platform account the user is sent to open one instead of recharging;
        // withdraw uses the same gate.
        if(!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
            Intent intent = new Intent(getActivity(), OpenOtherPlatformActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), RechargeActivity.class);
            startActivity(intent);
        }
    }

    private void withdraw() {
        if(!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
            Intent intent = new Intent(getActivity(), OpenOtherPlatformActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NewWithdrawActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_loan:
                startActivity(new Intent(getActivity(), MyLoanActivity.class));
                break;
            case R.id.my_invest:
                startActivity(new Intent(getActivity(), MyInvestActivity.class));
                break;
            case R.id.charge:
                recharge();
                break;
            case R.id.cash:
                withdraw();
                break;
            case R.id.ticket:
                startActivity(new Intent(getActivity(), NewCouponActivity.class));
                break;
            case R.id.bill:
                Intent intent = new Intent(getActivity(), BillListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object response) {
        // Only the user-info reply is handled here, so replies to other URLs are ignored.
        if(requestUrl.equals(HttpUrl.GET_USER_INFO)) {
            UserInfo userInfo = (UserInfo)response;
            // Token and user are both replaced from the same reply, so later requests and the
            // redrawn balances use the refreshed account.
            getKaopuniaoApp().userToken = userInfo.user.token;

            getKaopuniaoApp().user = userInfo.user;
            setViewData();
        }
    }
}
