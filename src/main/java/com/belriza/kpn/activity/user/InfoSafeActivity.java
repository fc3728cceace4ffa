/*
 * Account security screen showing whether the custodial account is opened and the masked bound
 * phone number, both read from the app's user object. onResume first draws the cached user, then
 * requests fresh user info; the response replaces the app's user and token and redraws the two
 * rows.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserInfo;

/**
 * 账户安全：托管账户是否已开通（未开通时点击去开通）和绑定的手机号。
 */
public class InfoSafeActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtPlatformStatus;
	private TextView txtMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.user_info_safe_title));
		addContentView(R.layout.activity_info_safe);
		txtPlatformStatus = (TextView) findViewById(R.id.platform_status);
		txtMobile = (TextView) findViewById(R.id.mobile);
		findViewById(R.id.platform_layout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从开户页面回来时状态可能已变，每次都刷新用户信息
		setViewData();
		httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
	}

	private void setViewData() {
		User user = getKaopuniaoApp().user;
		txtPlatformStatus.setText(user.isOpenOtherPlaform() ? R.string.already_auth : R.string.not_auth);
		// Keeps the first three characters and everything from index 7 on, so an 11-digit number
		// 13812345678 shows as 138****5678.
		txtMobile.setText(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7));
	}

	@Override
	public void onClick(View v) {
		// Once the account is opened the row does nothing; only an unopened account leads to the
		// open-account page.
		if (v.getId() == R.id.platform_layout && !getKaopuniaoApp().user.isOpenOtherPlaform()) {
			startActivity(new Intent(this, OpenOtherPlatformActivity.class));
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			getKaopuniaoApp().userToken = userInfo.user.token;
			// Token and user are both replaced so the rest of the app sees the refreshed state,
			// not just this screen.
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		}
	}
}
