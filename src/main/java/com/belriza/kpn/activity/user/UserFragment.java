/*
 * Account tab shown in the main screen: the logged-in user's avatar, nickname, masked mobile
 * number, balance with two decimals and bank card count, plus entries for loans, personal info,
 * messages, recharge and withdrawal. onTabFragmentResume draws from the user cached on the app
 * object and requests fresh user info. onRequestSuccess stores the reply and redraws. Recharge and
 * withdrawal both check first whether the user has opened the other-platform account, and send the
 * user to the opening screen if not.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.MainActivity.OnTabFragmentResumeListener;
import com.belriza.kpn.activity.base.BaseFragment;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.StringUtils;

/**
 * MainActivity中的个人中心Fragment（账户界面）
 */
public class UserFragment extends BaseFragment implements OnClickListener, OnTabFragmentResumeListener{

	private ImageView imgHead;
	private TextView txtName;
	private TextView txtMobile;
	private TextView txtBalance;
	private TextView txtBankcardNum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fragment_user);
		initView(view);
		return view;
	}
	
	@Override
	public void onTabFragmentResume() {
		// setViewData dereferences the app's user, so nothing is drawn or requested while logged
		// out.
		if (KaopuniaoApp.getInstance().isLogin()) {
			setViewData();
			//每次进入本界面都刷新信息，可以及时获取用户的状态，如开户状态
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}
	
	private void setViewData() {
		User user = KaopuniaoApp.getInstance().user;
		if (!StringUtils.isEmpty(user.imageicon)) {			
			ImageUtils.displayImage(getActivity(), user.imageicon, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
		}
		txtName.setText(user.nickName);
		// Shows the first three characters and everything from index 7 on, with four asterisks
		// between: "13812345678" becomes "138****5678".
		txtMobile.setText(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7));
		// The balance is turned into a string and formatted by get2DecimalValue to two decimal
		// places.
		txtBalance.setText(CommonUtils.get2DecimalValue(user.balance + ""));
		// Concatenating with "" makes setText take the count as text rather than as a string
		// resource id.
		txtBankcardNum.setText(user.bankCardCount + "");
	}
	
	private void initView(View view) {
		imgHead = (ImageView) view.findViewById(R.id.user_image);
		txtName = (TextView) view.findViewById(R.id.user_name);
		txtMobile = (TextView) view.findViewById(R.id.user_mobile);
		txtBalance = (TextView) view.findViewById(R.id.balance_number);
		txtBankcardNum = (TextView) view.findViewById(R.id.bankcard_number);
		
		txtName.getPaint().setFakeBoldText(true);
		txtMobile.getPaint().setFakeBoldText(true);
		
		view.findViewById(R.id.top).setOnClickListener(this);
		imgHead.setOnClickListener(this);
		view.findViewById(R.id.balance_layout).setOnClickListener(this);
		view.findViewById(R.id.bankcard_layout).setOnClickListener(this);
		view.findViewById(R.id.user_item_borrow).setOnClickListener(this);
		view.findViewById(R.id.user_item_info).setOnClickListener(this);
		view.findViewById(R.id.user_item_recharge).setOnClickListener(this);
		view.findViewById(R.id.user_item_withdraw).setOnClickListener(this);
		view.findViewById(R.id.user_item_message).setOnClickListener(this);
	}
	
	//充值
	private void recharge() {
		// Until the other-platform account is opened, the recharge screen is never reached and the
		// opening screen is shown instead.
		if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
			startActivity(new Intent(getActivity(), OpenOtherPlatformActivity.class));
		} else {
			startActivity(new Intent(getActivity(), RechargeActivity.class));
		}
	}
	
	
	//提现
	private void withdraw() {
		// Same gate as recharge: the withdraw screen opens only after the other-platform account
		// exists.
		if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
			startActivity(new Intent(getActivity(), OpenOtherPlatformActivity.class));
		} else {
			startActivity(new Intent(getActivity(), NewWithdrawActivity.class));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_image:
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		case R.id.top:
			startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
			break;
		case R.id.user_item_message:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		// Tapping the bank card summary goes through the withdraw path, including its account
		// check.
		case R.id.bankcard_layout:
			withdraw();
			break;
		// Tapping the balance summary goes through the recharge path, so the account check still
		// applies.
		case R.id.balance_layout:	
			recharge();
			break;
		case R.id.user_item_borrow:
			startActivity(new Intent(getActivity(), MyLoanActivity.class));
			break;
		case R.id.user_item_info:
			startActivity(new Intent(getActivity(), MyInfoActivity.class));
			break;
		case R.id.user_item_recharge:
			recharge();
			break;
		case R.id.user_item_withdraw:
			withdraw();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Only the user-info reply is handled; the token and user are stored on the app object
		// before the views are refreshed from it.
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		}
		
	}
}
