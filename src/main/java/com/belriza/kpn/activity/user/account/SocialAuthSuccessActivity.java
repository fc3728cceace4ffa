/*
 * Shows the third-party account's avatar after a platform sign-in and lets the user either
 * register a new account or bind an existing one, passing the five platform extras unchanged to
 * whichever page is chosen. Both pages are started for a result, and this page finishes with
 * RESULT_OK when either reports success. That report comes through onActivityResult, or, when the
 * user has switched between the register and bind pages, through a broadcast that this page
 * registers for in onCreate and unregisters in onDestroy.
 */
package com.belriza.kpn.activity.user.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.ImageUtils;

/**
 * 使用第三方账号授权登录，成功后调用该页面
 *
 */
public class SocialAuthSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These request codes only tell the two child pages apart in onActivityResult, so their values
	 * just have to differ.
	 */
	private static final int REQUEST_CODE_SOCIAL_REGISTER = 1;//第三方账号注册请求码
	private static final int REQUEST_CODE_SOCIAL_BIND = 2;//绑定已有账号请求码
	
	
	/**
	 * Read once from the launching Intent; a missing extra stays null and is still forwarded.
	 */
	private String platformToken;
	private String platformUserIcon;
	private String platformUserId;
	private String platformUserName;
	private String platformName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		addContentView(R.layout.activity_social_auth_success);
		
		Intent intent = getIntent();
		platformToken = intent.getStringExtra("platform_token");
		platformUserIcon = intent.getStringExtra("platform_user_icon");
		platformUserId = intent.getStringExtra("platform_user_id");
		platformUserName = intent.getStringExtra("platform_user_name");
		platformName = intent.getStringExtra("platform_name");
		
		
		ImageView userHeadImageView = (ImageView) findViewById(R.id.user_head);
		
		findViewById(R.id.back_btn_layout).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.bind).setOnClickListener(this);
		
		ImageUtils.displayImage(this, platformUserIcon, userHeadImageView, R.drawable.user_head_default,
				R.drawable.user_head_default);
		
		
		//注册广播接收器，该广播在第三方账号注册账号成功或绑定已有账号成功后，页面结束的时候发出
		registerReceiver(broadcastReceiver, new IntentFilter("com.belriza.kpn.action.activity_result_ok"));
	}
	
	
	
	@Override
	protected void onDestroy() {
		//取消注册广播接收器
		unregisterReceiver(broadcastReceiver);
		// Matches the registerReceiver call in onCreate so the receiver does not stay registered
		// after the page is destroyed.
		super.onDestroy();
	}



	/**
	 * 广播接收器，该广播在第三方账号注册账号成功或绑定已有账号成功后，页面结束的时候发出
	 * 接收到该广播后，本页面也应该结束
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// A register or bind page reached by switching from the other one was not started for a
		// result, so its success can only reach this page through this broadcast. The bind page
		// sets is_bind_kaopuniao_account to true, while the register page sets no extra, so
		// getBooleanExtra falls back to false.
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.belriza.kpn.action.activity_result_ok".equals(intent.getAction())){
				Intent data = new Intent();
    			data.putExtra("is_bind_kaopuniao_account",
    					intent.getBooleanExtra("is_bind_kaopuniao_account", false));
    			SocialAuthSuccessActivity.this.setResult(RESULT_OK, data);
    			SocialAuthSuccessActivity.this.finish();
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    //接收从第三方账号注册页面返回的结果
	    if(REQUEST_CODE_SOCIAL_REGISTER == requestCode){
			// A non-OK result leaves this page open, for example when the register page finished
			// itself to open the bind page, so the broadcast can still finish it later.
			if(RESULT_OK == resultCode){
				setResult(RESULT_OK);
				finish();
			}
		}
	    
	    //接收从绑定已有账号页面返回的结果
	    else if(REQUEST_CODE_SOCIAL_BIND == requestCode){
			if(RESULT_OK == resultCode){
				Intent intent = new Intent();
				// Only the bind path adds this flag, which lets the caller tell a bound existing
				// account from a new registration.
				intent.putExtra("is_bind_kaopuniao_account", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	    
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// No need_send_broadcast extra is sent, so the child page defaults it to false and
			// reports back through setResult.
			Intent intent = new Intent(this, SocialRegisterActivity.class);
			intent.putExtra("platform_token", platformToken);
			intent.putExtra("platform_user_icon", platformUserIcon);
			intent.putExtra("platform_user_id", platformUserId);
			intent.putExtra("platform_user_name", platformUserName);
			intent.putExtra("platform_name", platformName);
			
			startActivityForResult(intent, REQUEST_CODE_SOCIAL_REGISTER);
			break;
			
		case R.id.back_btn_layout:
			finish();
			break;
			
		case R.id.bind:
			Intent bindIntent = new Intent(this, SocialBindActivity.class);
			bindIntent.putExtra("platform_token", platformToken);
			bindIntent.putExtra("platform_user_icon", platformUserIcon);
			bindIntent.putExtra("platform_user_id", platformUserId);
			bindIntent.putExtra("platform_user_name", platformUserName);
			bindIntent.putExtra("platform_name", platformName);
			
			startActivityForResult(bindIntent, REQUEST_CODE_SOCIAL_BIND);
			break;

		default:
			break;
		}
	}

}
