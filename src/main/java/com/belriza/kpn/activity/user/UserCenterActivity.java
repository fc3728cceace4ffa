/*
 * Shows the logged-in user's profile summary (avatar, nickname, masked mobile number,
 * authorization state and unread-message badge) and routes taps on its rows to other screens. Each
 * onResume draws from the user cached on the app object, then asks the server for fresh user info.
 * onRequestSuccess stores the returned user and token on the app object and redraws. Settings and
 * user info are started for a result: an OK from settings switches the main screen to its loan
 * tab, and returning from user info fetches the user again.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.setting.SettingActivity;
import com.belriza.kpn.activity.user.guide.NewUserGuideActivity;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.ShareUtils;
import com.belriza.kpn.utils.StringUtils;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements OnClickListener{

	private ImageView imgHead;
	private TextView txtName;
	private TextView txtMobile;
	private TextView txtSafe;
	private TextView txtMessageNumber;

	/**
	 * Codes for the two screens started for a result in onClick; onActivityResult tells their
	 * results apart by these values.
	 */
	private static final int REQUEST_CODE_SETTING = 555;
	private static final int REQUEST_CODE_START_USER_INFO = 666;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar gets its own listener, which opens the same message list as the message
		// row.
		addUserCenterTitleView(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCenterActivity.this, MessageActivity.class));
			}
		});
		addContentView(R.layout.activity_user_center);
		// Must run after addContentView, because findViewById only finds views once the layout is
		// attached.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// setViewData reads fields of the app's user, so it runs only when logged in. The cached
		// data is shown at once, and the request's reply redraws the screen through
		// onRequestSuccess.
		if (KaopuniaoApp.getInstance().isLogin()) {
			setViewData();
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SETTING) {
			if (resultCode == RESULT_OK) {				
				// Switches the main screen through its static instance, so that instance must be
				// set; any other result code from settings leaves the tabs alone.
				NewMainActivity.instance.setLoanTab();
			}
		} else if (requestCode == REQUEST_CODE_START_USER_INFO) {
			// Any result code from the user info screen triggers a refetch, so edits made there
			// show up on return.
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}
	
	private void setViewData() {
		User user = KaopuniaoApp.getInstance().user;
		// With no avatar URL the image view is left as it is; the default head drawable is passed
		// for both drawable parameters of displayImage.
		if (!StringUtils.isEmpty(user.imageicon)) {			
			ImageUtils.displayImage(this, user.imageicon, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
		}
		txtName.setText(user.nickName);
		// Keeps the first three and the last digits: "13812345678" becomes "138****5678". The
		// number must have at least 7 characters, or substring(7) throws.
		txtMobile.setText(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7));
		if (user.isOpenOtherPlaform()) {
			txtSafe.setText(R.string.already_auth);
		} else {
			txtSafe.setText(R.string.not_auth);
		}
		// The badge shows only for a positive count; zero or a negative value hides it with GONE,
		// so it takes no space.
		if (user.unreadMsg > 0) {
			txtMessageNumber.setVisibility(View.VISIBLE);
			txtMessageNumber.setText(user.unreadMsg + "");
		} else {
			txtMessageNumber.setVisibility(View.GONE);
			
		}
	}
	
	private void initView() {
		imgHead = (ImageView) findViewById(R.id.user_image);
		txtName = (TextView) findViewById(R.id.user_name);
		txtMobile = (TextView) findViewById(R.id.user_mobile);
		txtSafe = (TextView) findViewById(R.id.user_safe_text);
		txtMessageNumber = (TextView) findViewById(R.id.message_number);
		
		txtName.getPaint().setFakeBoldText(true);
		txtMobile.getPaint().setFakeBoldText(true);
		
		findViewById(R.id.top).setOnClickListener(this);
		imgHead.setOnClickListener(this);
		findViewById(R.id.user_item_loan_info).setOnClickListener(this);
		findViewById(R.id.user_item_safe).setOnClickListener(this);
		findViewById(R.id.user_item_guide).setOnClickListener(this);
		findViewById(R.id.user_item_recommend).setOnClickListener(this);
		findViewById(R.id.user_item_message).setOnClickListener(this);
		findViewById(R.id.user_item_setting).setOnClickListener(this);
		findViewById(R.id.user_item_coupon).setOnClickListener(this);
		findViewById(R.id.user_item_invite_code).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each clickable view registered in initView maps to one case here; an unknown id does
		// nothing.
		switch (v.getId()) {
		case R.id.user_image:
			Intent intent = new Intent(this, ShowBigImageActivity.class);
			intent.putExtra("image_display_uri", getKaopuniaoApp().user.imageicon);
			startActivity(intent);
			break;
		case R.id.top:
			// Started for a result so that onActivityResult can refetch the user after the profile
			// may have changed.
			startActivityForResult(new Intent(this, UserInfoActivity.class), REQUEST_CODE_START_USER_INFO);
			break;
		case R.id.user_item_loan_info:	
			startActivity(new Intent(this, MyInfoActivity.class));
			break;
		case R.id.user_item_safe:
			startActivity(new Intent(this, InfoSafeActivity.class));
			break;
		case R.id.user_item_guide:
			startActivity(new Intent(this, NewUserGuideActivity.class));
			break;
		case R.id.user_item_recommend:
			ShareUtils.showShare(this,"校友圈的金融服务平台", 
					"靠谱鸟--校友圈里的金融服务平台:一个温暖快捷、安全可靠的借款、理财平台。借款利息低至0.75%，无需抵押，飞速审核，4步轻松完成借款申请。致力于让靠谱校友享受最好的借款理财服务。" );
			break;
		case R.id.user_item_message:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.user_item_setting:
			startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_CODE_SETTING);
			break;	
			
		case R.id.user_item_invite_code:
			startActivity(new Intent(this, InviteCodeActivity.class));
			break;
		case R.id.user_item_coupon:
			startActivity(new Intent(this, NewCouponActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Only the user-info reply is handled. The token and user are both replaced on the app
		// object before redrawing, so setViewData reads the new data.
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		}
		
	}
}
