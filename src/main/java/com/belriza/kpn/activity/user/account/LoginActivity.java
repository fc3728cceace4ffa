/*
 * Signs a user in with a mobile and password, or with the user info from a QQ, WeChat or Weibo
 * authorization, then leads through lock-pattern setup and, after a registration, through adding a
 * school and binding other platforms. Password login sends a login request directly. Social
 * buttons call authorize; its ShareSDK callbacks post messages to handler, which stores the
 * platform fields and sends a sign-in-by-alias request. onRequestSuccess handles both replies: it
 * stores the user on the app and calls initAfterLogin, or, on code 101101, opens
 * SocialAuthSuccessActivity with the stored platform fields. Each started screen has its own
 * request code, and onActivityResult uses it to choose the next step.
 */
package com.belriza.kpn.activity.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.belriza.kpn.DeleteEmojiTextWatcher;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.activity.user.AddSchoolActivity;
import com.belriza.kpn.activity.user.OpenOtherPlatformActivity;
import com.belriza.kpn.entity.AliContact;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{
	
	/**
	 * Request codes for the screens this activity starts; they must stay distinct because
	 * onActivityResult branches on them alone.
	 */
	private static final int REQUEST_CODE_REGISTER = 1;
	
	private static final int REQUEST_CODE_LOCK_SETUP_FOR_LOGIN = 2;
	
	private static final int REQUEST_CODE_LOCK_SETUP_FOR_REGISTER = 3;
	
	private static final int REQUEST_CODE_ADD_SCHOOL= 4;
	
	private static final int REQUEST_CODE_SOCIAL_AUTH_SUCCESS_ACTIVITY = 5;
	
	/**
	 * Read from the start intent; when true, lock setup is forced after login even if a pattern is
	 * already saved for the mobile.
	 */
	private boolean isFromForgetLock = false;
		
	private View viewClose;
	
	private EditText editMobile, editPassword;
	
	private Button btnLogin;
	
	private TextView txtRegister, txtForgetPassword,passwordShowHide;
	
	private String mobile, password;
	
	/**
	 * Filled by handler on MSG_AUTH_COMPLETE and read again only in onRequestSuccess when alias
	 * sign-in answers 101101, so they hold the last completed authorization.
	 */
	private String platformToken;
	private String platformUserIcon;
	private String platformUserId;
	private String platformUserName;
	private String platformName; 
	
	/**
	 * Codes for messages posted to handler from the ShareSDK callbacks; they only need to differ
	 * from each other, not from the request codes.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	
	/**
	 * Taken from SocialAuthSuccessActivity's result; after lock setup for a registration, false
	 * leads to AddSchoolActivity and true finishes at once with register_success.
	 */
	boolean isBindKaopuniaoAccount = false;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_login);
		hideTitleBar();
		
		// Enter animation; every exit path below plays the matching reverse pair.
		overridePendingTransition(R.anim.page_in_from_bottom, R.anim.page_out_to_top);
		
		isFromForgetLock = this.getIntent().getBooleanExtra("is_from_forget_lock", false);
		
		viewClose = findViewById(R.id.close);
		editMobile = (EditText) findViewById(R.id.mobile);
		editPassword = (EditText) findViewById(R.id.password);
		btnLogin = (Button) findViewById(R.id.login);
		txtRegister = (TextView) findViewById(R.id.register);
		txtForgetPassword = (TextView) findViewById(R.id.forgetPassword);
		passwordShowHide = (TextView) findViewById(R.id.password_show_hide);
		
		viewClose.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtRegister.setOnClickListener(this);
		txtForgetPassword.setOnClickListener(this);
		passwordShowHide.setOnClickListener(this);
		
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		
		editPassword.addTextChangedListener(new PasswordWatcher(editPassword));
		
		// ShareSDK is initialized here, before any social button can call authorize.
		ShareSDK.initSDK(this);
	}
	
	/**
	 * No result is set, so the caller receives the default RESULT_CANCELED.
	 */
	public void onBackPressed(){
		
		finish();
		overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
	}
	
	/**
	 * Chain: register OK leads to lock setup for register; that setup OK leads to add school, or
	 * to a finish when an account was bound; add school always finishes with success; lock setup
	 * for login always finishes, reporting OK only if the setup did; social auth success leads to
	 * lock setup for register.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_CODE_REGISTER) {
			if(resultCode == RESULT_OK) {
				startActivityForResult(new Intent(this, LockSetupActivity.class), REQUEST_CODE_LOCK_SETUP_FOR_REGISTER);
			}
		}else if(requestCode == REQUEST_CODE_LOCK_SETUP_FOR_LOGIN) {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			// Finishes whatever the lock setup returned; the user data stored in onRequestSuccess
			// stays in place either way.
			finish();
			overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
		}else if(requestCode == REQUEST_CODE_LOCK_SETUP_FOR_REGISTER) {
			if(resultCode == RESULT_OK) {
				if(!isBindKaopuniaoAccount) {
					startActivityForResult(new Intent(this, AddSchoolActivity.class), REQUEST_CODE_ADD_SCHOOL);
				}else {
					Intent intent = new Intent();
					intent.putExtra("register_success", true);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
				}
			}
		}else if(requestCode == REQUEST_CODE_ADD_SCHOOL){
			// Any result from AddSchoolActivity, cancel included, is reported to the caller as a
			// successful registration.
			Intent intent = new Intent();
			intent.putExtra("register_success", true);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
			
			// finish() does not end this method, so the platform-binding screen is still started
			// from this context after the result is set.
			Intent intentBindOtherPlatform = new Intent(this,OpenOtherPlatformActivity.class);
			intentBindOtherPlatform.putExtra("is_from_register_success", true);
			startActivity(intentBindOtherPlatform);
		}else if(requestCode == REQUEST_CODE_SOCIAL_AUTH_SUCCESS_ACTIVITY){
			// With no result intent, the bind flag keeps its earlier value.
			if(data!=null){
				isBindKaopuniaoAccount = data.getBooleanExtra("is_bind_kaopuniao_account", false);
			}
			if(resultCode == RESULT_OK){
				startActivityForResult(new Intent(this, LockSetupActivity.class), REQUEST_CODE_LOCK_SETUP_FOR_REGISTER);
			}
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close:
			finish();
			overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
			break;
			
		// Acts only when a password is typed; the label text decides the direction, and the caret
		// position is restored so it does not jump when the transformation method changes.
		case R.id.password_show_hide:
			if(!StringUtils.isEmpty(editPassword.getText().toString().trim())) {
				String showHide = passwordShowHide.getText().toString().trim();
				int currentPosition = editPassword.getSelectionStart();
				if (showHide.equals(getString(R.string.show))) {
					passwordShowHide.setText(R.string.hide);
					editPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					editPassword.setSelection(currentPosition);
				} else {
					passwordShowHide.setText(R.string.show);
					editPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					editPassword.setSelection(currentPosition);
				}
			}
			break;
			
		// Checks run in order: empty mobile, empty password, mobile shorter than 11, password
		// shorter than 6; for example, a 10-digit mobile fails at the third check. The fields are
		// kept for onRequestSuccess to save.
		case R.id.login:
			mobile = editMobile.getText().toString().trim();
			
			password = editPassword.getText().toString().trim();
			if(StringUtils.isEmpty(mobile)) {
				UIUtils.showToast(R.string.mobile_empty);
				return;
			}
			
			if(StringUtils.isEmpty(password)) {
				UIUtils.showToast(R.string.password_empty);
				return;
			}
			
			// Only a lower bound; a 12-character entry passes.
			if(mobile.length() < 11) {
				UIUtils.showToast(R.string.mobile_error);
				return;
			}
			
			if(password.length() < 6) {
				UIUtils.showToast(R.string.password_short_toast);
				return;
			}
			
			httpRequest(HttpRequestFactory.createLoginRequest(mobile, password));
			
			break;
			
		case R.id.register:
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);
			break;
			
		case R.id.forgetPassword:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
			
		case R.id.share_qq:
			
			authorize(ShareSDK.getPlatform(QQ.NAME));
			
			break;
			
		case R.id.share_weibo:
			
			authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			
			break;
			
		case R.id.share_weixin:
			authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;
		}
	}

	/** 执行授权,授权结果通过异步的方式发送事件 */
	private void authorize(Platform plat) {
		// A platform that is already valid has its stored account removed first, so showUser goes
		// through a new authorization instead of reusing the old one; its outcome arrives as
		// ACTION_USER_INFOR in onComplete, onError or onCancel.
		if (plat == null) {
			return;

		}

		if (plat.isValid()) {
			plat.removeAccount(true);
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// 获取用户信息，结果在回调中返回
		plat.showUser(null);
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Callbacks for other actions are ignored; the platform is handed to handler in msg.obj,
		// because handler's thread is where the toasts and requests are made.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only for user info.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/** 处理操作结果 */
	private Handler handler = new Handler() {
		// The handler is built during field initialization with no looper argument, so it runs on
		// the thread that constructed the activity.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				// 取消授权
				UIUtils.showToast(R.string.auth_cancel);
			}
				break;
			case MSG_AUTH_ERROR: {
				// 授权失败
				UIUtils.showToast(R.string.auth_error);
			}
				break;
			case MSG_AUTH_COMPLETE: {
				// 授权成功
				Platform platform = (Platform) msg.obj;

				PlatformDb platDB = platform.getDb(); // 获取数平台数据DB
				// 通过DB获取各种数据
				 platformToken = platDB.getToken();
				 platformUserIcon = platDB.getUserIcon();
				 platformUserId = platDB.getUserId();
				 platformUserName = platDB.getUserName();
				 // For a platform name outside these three, platformName keeps its earlier value,
				 // which is null the first time.
				 if (platform.getName().equals(QQ.NAME))
					 platformName = "QQ";
				 else if (platform.getName().equals(Wechat.NAME))
					 platformName = "微信";
				 else if (platform.getName().equals(SinaWeibo.NAME))
					 platformName = "微博";
			
				// Signs in with the platform's user id and platform name; the reply reaches
				// onRequestSuccess as SIGNIN_BY_ALIAS.
				httpRequest(HttpRequestFactory.signinByAlias(platformUserId, platformName));
			}
				break;
			}
		}
	};


	/**
	 * Password login, or alias sign-in with any code but 101101, takes the logged-in path; an
	 * accountState of "-1" shows the freeze dialog and returns before anything is stored.
	 */
	protected void onRequestSuccess(String requestUrl, String code, Object response) {
		if(requestUrl.equals(HttpUrl.LOGIN) ||
				(requestUrl.equals(HttpUrl.SIGNIN_BY_ALIAS) && !"101101".equals(code))) {
			UserData userData = (UserData) response;
			if("-1".equals(userData.data.accountState)) {
				DialogUtils.showAccountFreezeDialog(this);
				return;
			}
			
			getKaopuniaoApp().userToken = userData.data.token;
			getKaopuniaoApp().user = userData.data;
			
			// A social login has no password: the account's mobile is kept, no password of an earlier try.
			if(requestUrl.equals(HttpUrl.SIGNIN_BY_ALIAS)) {
				mobile = userData.data.mobile;
				password = null;
			}
			// After alias sign-in this saves the account's mobile with a null password.
			getKaopuniaoApp().preference.saveLoginNameAndPassword(mobile, password);
			initAfterLogin(this, mobile);
			
			String mobileTemp = mobile;
			if(StringUtils.isEmpty(mobileTemp)) mobileTemp = userData.data.mobile;
			// Lock patterns are stored per mobile. Example: a saved pattern for this mobile, with
			// isFromForgetLock false, finishes with RESULT_OK; no pattern opens lock setup for
			// login.
			String lockPattern = getKaopuniaoApp().preference.getLock(mobileTemp);
			if(isFromForgetLock || StringUtils.isEmpty(lockPattern)) {
				startActivityForResult(new Intent(this, LockSetupActivity.class), REQUEST_CODE_LOCK_SETUP_FOR_LOGIN);
			}else {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
			}
		}else if(requestUrl.equals(HttpUrl.SIGNIN_BY_ALIAS) && "101101".equals(code)){
			// Code 101101 on alias sign-in hands the five platform fields to
			// SocialAuthSuccessActivity; its result returns under
			// REQUEST_CODE_SOCIAL_AUTH_SUCCESS_ACTIVITY.
			Intent intent = new Intent(this, SocialAuthSuccessActivity.class);
			
			intent.putExtra("platform_token", platformToken);//平台Token
			intent.putExtra("platform_user_icon", platformUserIcon);//平台头像
			intent.putExtra("platform_user_id",platformUserId);//平台UserId
			intent.putExtra("platform_user_name", platformUserName);//平台昵称
			intent.putExtra("platform_name", platformName);//平台类型名称
			
			startActivityForResult(intent, REQUEST_CODE_SOCIAL_AUTH_SUCCESS_ACTIVITY);
		}
	}
	
	/**
	 * What follows every login, here and at a start with a saved login: the push alias, the IM
	 * contacts and the IM login with its conversation listener.
	 */
	public static void initAfterLogin(final Activity activity, String mobile) {
		// Sets the push alias to the mobile and ignores the callback's result. KaopuniaoApp.user
		// must already be set, because the lines below read it.
		JPushInterface.setAlias(activity, mobile, new TagAliasCallback() {
			public void gotResult(int responseCode, String alias, Set<String> tags) {}
        });
		
		//预置客服的信息
		KaopuniaoApp.getInstance().aliContactMap.put("kaopuniaoservice", new AliContact("在线客服", "pic_1_cs"));
		
		//初始化当前用户的昵称及头像
		KaopuniaoApp.getInstance().aliContactMap.put(KaopuniaoApp.getInstance().user.friendIdBaichuan, new AliContact(KaopuniaoApp.getInstance().user.nickName, KaopuniaoApp.getInstance().user.imageicon));
		
		// The IM SDK asks this callback for contact details; only ids put in aliContactMap, the
		// service account and the current user, get an answer, and others get null.
		LoginSampleHelper.getInstance().getIMKit().getIMCore().getContactManager().setContactProfileCallback(new IYWContactProfileCallback() {
			
			@Override
			public Intent onShowProfileActivity(String userId) {
				return null;
			}
			
			@Override
			public IYWContact onFetchContactInfo(String userId) {
				return KaopuniaoApp.getInstance().aliContactMap.get(userId);
			}
		});
		// IM login as the user's friendIdBaichuan; success may arrive off the UI thread, so the
		// conversation setup on the static NewMainActivity.instance is posted with runOnUiThread.
		LoginSampleHelper.getInstance().login_Sample(KaopuniaoApp.getInstance().user.friendIdBaichuan, "IM_PASSWORD_PLACEHOLDER", new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						NewMainActivity.instance.initConversationServiceAndListener();
					}
				});
				
				Log.i("ImLogin", "LoginSampleHelper onSuccess() " + result);
			}
			
			@Override
			public void onProgress(int progress) {
				Log.i("ImLogin", "LoginSampleHelper onProgress() " + progress);
			}
			
			@Override
			public void onError(int code, String info) {
				Log.i("ImLogin", "LoginSampleHelper onError() " + code+","+info);
			}
		});
	}
	
	/**
	 * afterTextChanged only delegates, so all filtering comes from DeleteEmojiTextWatcher.
	 */
	private class PasswordWatcher extends DeleteEmojiTextWatcher {

		public PasswordWatcher(EditText editText) {
			super(editText);
		}

		
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
		}
		
	}
}
