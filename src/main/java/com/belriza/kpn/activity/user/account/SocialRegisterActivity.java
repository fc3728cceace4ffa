/*
 * Registers a new account for a third-party sign-in: the user asks for a verification code, types
 * it in with a password, and one request creates the account and binds the platform identity.
 * Getting a code takes two requests in sequence. First a mobile check returns a flag saying
 * whether the number is taken; only for a free number does the page then request the code and lock
 * the button for 60 seconds. The code the server returns is kept with the number it was sent to,
 * and registration is sent only when the typed code and mobile match both. Success is handled as
 * on the bind page, and the login button switches to SocialBindActivity with need_send_broadcast
 * set.
 */
package com.belriza.kpn.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belriza.kpn.DeleteEmojiTextWatcher;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.FlagData;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.http.data.VerifyCodeData;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.Set;

/**
 * 获取到第三方平台返回的用户资料后，如果用户没有账号，
 * 则可以通过该页面完成账号的注册
 *
 */
public class SocialRegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText editMobile;
	private EditText editPassword;
	private EditText editVerifyCode;
	private TextView btnGetVerifyCode;
	private TextView txtProcotol;
	private TextView passwordShowHide;
	
	/**
	 * Overwritten by both the code button and the register button; the value from the last tap is
	 * the one saved after registering.
	 */
	private String mobile;
	/**
	 * Set by the GET_VERIFY_CODE response and cleared whenever a new code is requested; while it
	 * is null, any typed code fails the register check.
	 */
	private String verifyCode;
	private String password;
	/** 验证码所发往的手机号 */
	private String verifyMobile;
	
	
	private String platformToken;
	private String platformUserIcon;
	private String platformUserId;
	private String platformUserName;
	private String platformName;
	
	
	/**
	 * 为true时，注册成功后发送广播通知SocialAuthSuccessActivity结束，
	 * 否则只设置返回结果。
	 */
	private boolean needSendBroadcast = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		addContentView(R.layout.activity_social_register);
		
		Intent intent = getIntent();
		platformToken = intent.getStringExtra("platform_token");
		platformUserIcon = intent.getStringExtra("platform_user_icon");
		platformUserId = intent.getStringExtra("platform_user_id");
		platformUserName = intent.getStringExtra("platform_user_name");
		platformName = intent.getStringExtra("platform_name");
		// False when started for a result by SocialAuthSuccessActivity; true when reached from the
		// bind page.
		needSendBroadcast = intent.getBooleanExtra("need_send_broadcast", false);
		
		
		findViewById(R.id.back_btn_layout).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		
		editMobile = (EditText) findViewById(R.id.mobile);
		editPassword = (EditText) findViewById(R.id.password);
		editVerifyCode = (EditText) findViewById(R.id.verify_code);
		btnGetVerifyCode = (TextView) findViewById(R.id.getVerifyCode);
		txtProcotol = (TextView) findViewById(R.id.procotol);
		passwordShowHide = (TextView) findViewById(R.id.password_show_hide);
		
		btnGetVerifyCode.setOnClickListener(this);
		txtProcotol.setOnClickListener(this);
		passwordShowHide.setOnClickListener(this);
		
		editPassword.addTextChangedListener(new PasswordWatcher(editPassword));
	}
	

	
	@Override
	public void onClick(View v) {
		// Declared once before the switch so the protocol and login cases can share it.
		Intent intent = null;
		
		
		switch (v.getId()) {
		
		case R.id.getVerifyCode:
			 mobile = editMobile.getText().toString().trim();
			 if(StringUtils.isEmpty(mobile)){
				UIUtils.showToast(R.string.mobile_empty);
				break;
			 }
			 
			 //该方法会检查输入的手机号是否有效，然后在回调函数中进行处理
			 httpRequest(HttpRequestFactory.createValidMobileRequest(mobile));
			 // Disabled before the response arrives so repeated taps send no further checks. It is
			 // enabled again only if the number is taken or when the countdown ends.
			 btnGetVerifyCode.setEnabled(false);
			 
			 break;
			 
		case R.id.procotol:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("started_from", VALUE_STARTED_FROM_PROTOCOL);
			startActivity(intent);
			 break;
			 
		case R.id.password_show_hide:
			//显示或隐藏密码
			String typedPassword = editPassword.getText().toString().trim();
			if(!StringUtils.isEmpty(typedPassword)){
				String text = passwordShowHide.getText().toString().trim();
				int selectionStart = editPassword.getSelectionStart();
				
				if(text.equals(getString(R.string.show))){
					passwordShowHide.setText(R.string.hide);
					editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					editPassword.setSelection(selectionStart);//setSelection是为了保证点击显示/隐藏后，光标位置不变
				}
				else{
					passwordShowHide.setText(R.string.show);
					editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editPassword.setSelection(selectionStart);
				}
			}
			break;
			
		case R.id.login:
			intent = new Intent(this, SocialBindActivity.class);
			intent.putExtra("platform_token", platformToken);
			intent.putExtra("platform_user_icon", platformUserIcon);
			intent.putExtra("platform_user_id", platformUserId);
			intent.putExtra("platform_user_name", platformUserName);
			intent.putExtra("platform_name", platformName);
			// This page finishes right after, so the bind page cannot return a result here and
			// must use the broadcast to close SocialAuthSuccessActivity.
			intent.putExtra("need_send_broadcast", true);
			
			startActivity(intent);
			finish();
			break;
			
		case R.id.register:
			mobile = editMobile.getText().toString().trim();
			password = editPassword.getText().toString().trim();
			String code = editVerifyCode.getText().toString().trim();
			
			
			if(StringUtils.isEmpty(mobile)){
				UIUtils.showToast(R.string.mobile_empty);
				break;
			}
			
			if(StringUtils.isEmpty(password)){
				UIUtils.showToast(R.string.password_empty);
				break;
			}
			
			// Unlike the bind page, there is no mobile length check here; instead, the mobile must
			// equal the one the code was sent to.
			if(password.length() < 6){
				UIUtils.showToast(R.string.password_short_toast);
				break;
			}
			
			if(StringUtils.isEmpty(code)){
				UIUtils.showToast(R.string.verify_code_empty);
				break;
			}
			
			// The code is matched locally against the one the server returned. For example, if a
			// code is sent for number A and the field is then changed to B, this fails even with
			// the right code, because verifyMobile is still A.
			if(!code.equals(verifyCode) || !mobile.equals(verifyMobile)){
				UIUtils.showToast(R.string.verify_code_error);
				break;
			}
			
			
			// The typed code is also sent with the registration request after passing the local
			// match.
			httpRequest(HttpRequestFactory.registerAndBinding(
					mobile, password, code, null, platformUserId, platformUserName,
					platformUserIcon, platformToken, platformName));
			
			
			break;
		case R.id.back_btn_layout:
			finish();
			break;	
			
		default:
			break;
		}
	}

	
	private class PasswordWatcher extends DeleteEmojiTextWatcher{
		public PasswordWatcher(EditText editText) {
			super(editText);
		}

		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
		}
	}
	
	
	
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if(requestUrl.equals(HttpUrl.VALID_MOBILE)){
			FlagData flagData = (FlagData)response;
			// A true flag means the number already belongs to an account.
			boolean exist = flagData.data.flag;

        	//如果手机号已经存在
        	if(exist){
        		UIUtils.showToast(R.string.mobile_exist_toast);
        		// Re-enabled here because no countdown starts for a number that is taken.
        		btnGetVerifyCode.setEnabled(true);
        	}
        	else{
        		//获取手机号验证码
        		verifyMobile = mobile;
        		verifyCode = null;
        		httpRequest(HttpRequestFactory.createGetVerifyCodeRequest(mobile));

    			//开始倒计时，显示获取验证码的Button不可点击
    			CountDownTimer countDownTimer = new CountDownTimer(1000*60, 1000){

    				@Override
    				public void onTick(long millisUntilFinished) {
    					// Ticks about once a second over 60000 ms, and integer division shows
    					// whole seconds: for example, 59800 ms left shows 59.
    					btnGetVerifyCode.setText(millisUntilFinished/1000+"秒后重新获取");
    				}

    				@Override
    				public void onFinish() {
    					// Within this page, the end of the countdown is the only place the button
    					// is re-enabled after a free number was checked.
    					btnGetVerifyCode.setEnabled(true);
    					btnGetVerifyCode.setText(R.string.get_verify_code);
    				}

    			};
    			// The countdown starts as soon as the code is requested, not when the code
    			// arrives.
    			countDownTimer.start();
        		
        		
        	}
		}
		
		
		else if(requestUrl.equals(HttpUrl.GET_VERIFY_CODE)){
			
			VerifyCodeData verifyCodeData = (VerifyCodeData) response;
        	// Kept for the local comparison made when register is tapped.
        	verifyCode = verifyCodeData.data.content;
        	UIUtils.showToast(R.string.verify_code_sended);
			
		}
		
		
		else if(requestUrl.equals(HttpUrl.REGISTER_AND_BINDING)){
			
			UserData userData = (UserData) response;
        	//保存用户信息
		 	getKaopuniaoApp().userToken = userData.data.token;
		 	getKaopuniaoApp().user = userData.data;
	 		// The saved password is the one read when register was tapped.
	 		getKaopuniaoApp().preference.saveLoginNameAndPassword(mobile, password);
	 		
	 		//设置极光推送的Alias
    		JPushInterface.setAlias(this, mobile, new TagAliasCallback(){
				public void gotResult(int responseCode, String alias, Set<String> tags) {}
    		});
	 		
	 		
	 		// Unlike on the bind page, this broadcast carries no is_bind flag, so
	 		// SocialAuthSuccessActivity's receiver reports false.
	 		if(needSendBroadcast){
	 			/**
    			 * 发送广播，在接收处结束掉SocialAuthSuccessActivity
    			 */
	 			sendBroadcast(new Intent("com.belriza.kpn.action.activity_result_ok"));
			}
	 		else{
	 			setResult(RESULT_OK);
			}
	 		
	 		finish();
			
		}
		
	}
	

}
