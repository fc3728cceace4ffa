/*
 * Tab version of the personal center: shows the logged-in user's avatar, nickname, masked mobile
 * number, authorization state and unread count, and routes row taps to other screens. The host
 * calls onTabFragmentResume when this tab shows. That call draws from the user cached on the app
 * object and requests fresh user info. onRequestSuccess notes whether the avatar URL changed,
 * stores the new user and token, and redraws. Settings and user info are started through the host
 * activity, so their results are delivered to the activity, and this fragment acts on them in
 * onTabFragmentResult.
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
import com.belriza.kpn.activity.MainActivity;
import com.belriza.kpn.activity.MainActivity.OnTabFragmentResumeListener;
import com.belriza.kpn.activity.MainActivity.onTabFragmentResultListener;
import com.belriza.kpn.activity.base.BaseFragment;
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
public class UserCenterFragment extends BaseFragment implements OnClickListener, OnTabFragmentResumeListener, onTabFragmentResultListener{

	/**
	 * Set to true at the end of every setViewData call, so it records whether the views have been
	 * filled at least once.
	 */
	private boolean isInited = false;
	/**
	 * True when the latest server reply carried a non-null avatar URL that differs from the one
	 * cached before that reply.
	 */
	private boolean isUserAvatarChanged = false;
	
	private ImageView imgHead;
	private TextView txtName;
	private TextView txtMobile;
	private TextView txtSafe;
	private TextView txtMessageNumber;

	/**
	 * The same values as in the activity version; they are matched in onTabFragmentResult.
	 */
	private static final int REQUEST_CODE_SETTING = 555;
	private static final int REQUEST_CODE_START_USER_INFO = 666;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fragment_user_center);
		// Views are looked up in the view returned by the base class, after the content layout has
		// been added to it.
		initView(view);
		return view;
	}
	
	@Override
	public void onTabFragmentResume() {
		// Skipped when logged out, because setViewData dereferences the app's user and its mobile
		// string.
		if (KaopuniaoApp.getInstance().isLogin()) {
			setViewData();
			//每次进入本界面都刷新信息，可以及时获取用户的状态，如开户状态
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}
	
	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SETTING) {
			// RESULT_OK is a static Activity constant reached through the instance. On OK the host
			// is cast to MainActivity and set to its home tab, so this only works when
			// MainActivity hosts the fragment.
			if (resultCode == getActivity().RESULT_OK) {				
				((MainActivity)getActivity()).setHomeChecked();
			}
		} else if (requestCode == REQUEST_CODE_START_USER_INFO) {
			// Returning from user info with any result code refetches the user.
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
	}
	
	private void setViewData() {
		User user = KaopuniaoApp.getInstance().user;
		if (!StringUtils.isEmpty(user.imageicon)) {			
			ImageUtils.displayImage(getActivity(), user.imageicon, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
		}
		txtName.setText(user.nickName);
		// Masks the middle four digits, so "13812345678" shows as "138****5678". The mobile string
		// needs at least 7 characters.
		txtMobile.setText(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7));
		if (user.isOpenOtherPlaform()) {
			txtSafe.setText(R.string.already_auth);
		} else {
			txtSafe.setText(R.string.not_auth);
		}
		if (user.unreadMsg > 0) {
			txtMessageNumber.setVisibility(View.VISIBLE);
			txtMessageNumber.setText(user.unreadMsg + "");
		} else {
			txtMessageNumber.setVisibility(View.GONE);
			
		}
		// Marks the views as filled, whether the data came from the cache or from the server.
		isInited = true;
	}
	
	private void initView(View view) {
		imgHead = (ImageView) view.findViewById(R.id.user_image);
		txtName = (TextView) view.findViewById(R.id.user_name);
		txtMobile = (TextView) view.findViewById(R.id.user_mobile);
		txtSafe = (TextView) view.findViewById(R.id.user_safe_text);
		txtMessageNumber = (TextView) view.findViewById(R.id.message_number);
		
		txtName.getPaint().setFakeBoldText(true);
		txtMobile.getPaint().setFakeBoldText(true);
		
		view.findViewById(R.id.top).setOnClickListener(this);
		imgHead.setOnClickListener(this);
		view.findViewById(R.id.user_item_loan_info).setOnClickListener(this);
		view.findViewById(R.id.user_item_safe).setOnClickListener(this);
		view.findViewById(R.id.user_item_guide).setOnClickListener(this);
		view.findViewById(R.id.user_item_recommend).setOnClickListener(this);
		view.findViewById(R.id.user_item_message).setOnClickListener(this);
		view.findViewById(R.id.user_item_setting).setOnClickListener(this);
		view.findViewById(R.id.user_item_coupon).setOnClickListener(this);
		view.findViewById(R.id.user_item_invite_code).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_image:
			Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
			intent.putExtra("image_display_uri", getKaopuniaoApp().user.imageicon);
			startActivity(intent);
			break;
		case R.id.top:
			// Started on the host activity, not the fragment, so the result goes to the activity's
			// onActivityResult with this request code.
			getActivity().startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), REQUEST_CODE_START_USER_INFO);
			break;
		case R.id.user_item_loan_info:	
			startActivity(new Intent(getActivity(), MyInfoActivity.class));
			break;
		case R.id.user_item_safe:
			startActivity(new Intent(getActivity(), InfoSafeActivity.class));
			break;
		case R.id.user_item_guide:
			startActivity(new Intent(getActivity(), NewUserGuideActivity.class));
			break;
		case R.id.user_item_recommend:
			ShareUtils.showShare(getActivity(),"校友圈的金融服务平台", 
					"靠谱鸟--校友圈里的金融服务平台:一个温暖快捷、安全可靠的借款、理财平台。借款利息低至0.75%，无需抵押，飞速审核，4步轻松完成借款申请。致力于让靠谱校友享受最好的借款理财服务。" );
			break;
		case R.id.user_item_message:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		case R.id.user_item_setting:
			// Also started through the host activity, so an OK result arrives through
			// onTabFragmentResult and switches to the home tab.
			getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_CODE_SETTING);
			break;	
			
		case R.id.user_item_invite_code:
			startActivity(new Intent(getActivity(), InviteCodeActivity.class));
			break;
		case R.id.user_item_coupon:
			startActivity(new Intent(getActivity(), NewCouponActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			// Compared before the cached user is replaced below; after the assignment both sides
			// would be the same object. A null URL in the reply always counts as unchanged.
			isUserAvatarChanged = userInfo.user.imageicon != null && !userInfo.user.imageicon.equals(getKaopuniaoApp().user.imageicon);
			getKaopuniaoApp().userToken = userInfo.user.token;
			// Replacing the user object here is what later setViewData calls, and other screens
			// reading the app's user, will see.
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		}
		
	}
}
