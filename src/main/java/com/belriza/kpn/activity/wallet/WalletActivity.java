/*
 * Shows the signed-in user's available and frozen balances and sends taps on six entries to the
 * loan, investment, recharge, withdrawal, coupon and bill screens. When the screen resumes or gets
 * an activity result while the app reports a login, it requests fresh user info. onRequestSuccess
 * then stores the returned user and token on the app object and redraws the two amounts from that
 * user. Recharge and withdrawal first check whether the user has opened the other platform, and
 * send them to OpenOtherPlatformActivity if not.
 */
package com.belriza.kpn.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.invest.MyInvestActivity;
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

public class WalletActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound once in initView and rewritten on every setViewData call.
	 */
	private TextView txtAvailableAmount;
	private TextView txtFreezeAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addTitleView(false, null, getString(R.string.main_tab_wallet_text));
		addContentView(R.layout.activity_wallet);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent only when logged in, and its reply arrives later in
		// onRequestSuccess.
		if (KaopuniaoApp.getInstance().isLogin()) {
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (KaopuniaoApp.getInstance().isLogin()) {
			// Draws the amounts from the user already cached on the app, so those values show
			// until the refresh below answers.
			setViewData();
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}

	/**
	 * Reads the app's current user, so it needs initView to have run and a user to be set; callers
	 * either check login or have just stored a user.
	 */
	private void setViewData() {
		User user = getKaopuniaoApp().user;
		// Concatenating with the empty string turns each field into its string form, whatever its
		// type, before formatting.
		txtAvailableAmount.setText(CommonUtils.get2DecimalValue("" + user.availableBalance));
		txtFreezeAmount.setText(CommonUtils.get2DecimalValue("" + user.freeze));
	}

	private void initView() {
		txtAvailableAmount = (TextView) findViewById(R.id.available_amount);
		txtFreezeAmount = (TextView) findViewById(R.id.freeze_amount);

		findViewById(R.id.my_loan).setOnClickListener(this);
		findViewById(R.id.my_invest).setOnClickListener(this);
		findViewById(R.id.charge).setOnClickListener(this);
		findViewById(R.id.cash).setOnClickListener(this);
		findViewById(R.id.bill).setOnClickListener(this);
		findViewById(R.id.ticket).setOnClickListener(this);
	}

	private void recharge() {
		// Until the user has opened the other platform, both money actions open
		// OpenOtherPlatformActivity instead of their own screen.
		if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
			startActivity(new Intent(this, OpenOtherPlatformActivity.class));
		} else {
			startActivity(new Intent(this, RechargeActivity.class));
		}
	}

	private void withdraw() {
		if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
			startActivity(new Intent(this, OpenOtherPlatformActivity.class));
		} else {
			startActivity(new Intent(this, NewWithdrawActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_loan:
			startActivity(new Intent(this, MyLoanActivity.class));
			break;
		case R.id.my_invest:
			startActivity(new Intent(this, MyInvestActivity.class));
			break;
		case R.id.charge:
			recharge();
			break;
		case R.id.cash:
			withdraw();
			break;
		case R.id.ticket:
			startActivity(new Intent(this, NewCouponActivity.class));
			break;
		case R.id.bill:
			startActivity(new Intent(this, BillListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Only the user-info reply is handled and other request URLs are ignored. The token is
		// copied from the returned user, and then that user replaces the cached one.
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		}
	}
}
