/*
 * Signs in to an existing account with a mobile number and password, and binds the third-party
 * identity to it in a single request. On success it stores the returned token and user, saves the
 * credentials and sets the push alias to the mobile number. It then either broadcasts the action
 * that finishes SocialAuthSuccessActivity or returns RESULT_OK to its caller, depending on
 * need_send_broadcast. The register button passes the same platform extras to
 * SocialRegisterActivity with that flag set and then closes this page, so the user can move
 * between the two pages without losing the platform data.
 */
package com.belriza.kpn.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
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
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.Set;

/**
 * 获取到第三方平台返回的用户资料后，如果用户已经拥有账号，
 * 则可以通过该页面将两个账号进行绑定。
 *
 */
public class SocialBindActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText editMobile;
	private EditText editPassword;
	
	private TextView passwordShowHide;
	
	
	/**
	 * Captured when bind is tapped and reused in onRequestSuccess, so the saved login and push
	 * alias match what was sent even if the fields are edited while the request runs.
	 */
	private String mobile;
	private String password;
	
	
	private String platformToken;
	private String platformUserIcon;
	private String platformUserId;
	private String platformUserName;
	private String platformName;
	
	
	/**
	 * 为true时，绑定成功后发送广播通知SocialAuthSuccessActivity结束，
	 * 否则只设置返回结果。
	 */
	private boolean needSendBroadcast = false;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		addContentView(R.layout.activity_social_bind);
		
		Intent intent = getIntent();
		platformToken = intent.getStringExtra("platform_token");
		platformUserIcon = intent.getStringExtra("platform_user_icon");
		platformUserId = intent.getStringExtra("platform_user_id");
		platformUserName = intent.getStringExtra("platform_user_name");
		platformName = intent.getStringExtra("platform_name");
		// False when started for a result by SocialAuthSuccessActivity; true when reached from the
		// register page.
		needSendBroadcast = intent.getBooleanExtra("need_send_broadcast", false);
		
		
		findViewById(R.id.back_btn_layout).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.bind).setOnClickListener(this);
		
		editMobile = (EditText) findViewById(R.id.mobile);
		editPassword = (EditText) findViewById(R.id.password);
		
		passwordShowHide = (TextView) findViewById(R.id.password_show_hide);
		
		passwordShowHide.setOnClickListener(this);
		
		editPassword.addTextChangedListener(new PasswordWatcher(editPassword));
	}
	
	
	/**
	 * Adds nothing to DeleteEmojiTextWatcher: afterTextChanged only delegates to it.
	 */
	private class PasswordWatcher extends DeleteEmojiTextWatcher{
		public PasswordWatcher(EditText editText) {
			super(editText);
		}

		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_show_hide:
			//显示或隐藏密码
			String typedPassword = editPassword.getText().toString().trim();
			// When the password is empty or all blanks, the toggle does nothing and its label
			// stays the same.
			if(!StringUtils.isEmpty(typedPassword)){
				String text = passwordShowHide.getText().toString().trim();
				// The cursor position is read before the transformation method is swapped, so it
				// can be restored afterwards.
				int selectionStart = editPassword.getSelectionStart();
				
				// The label's text is the only record of the mode: "show" means the password is
				// masked, so it switches to plain text and the label changes to "hide".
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

		case R.id.register:
			Intent intent = new Intent(this, SocialRegisterActivity.class);
			intent.putExtra("platform_token", platformToken);
			intent.putExtra("platform_user_icon", platformUserIcon);
			intent.putExtra("platform_user_id", platformUserId);
			intent.putExtra("platform_user_name", platformUserName);
			intent.putExtra("platform_name", platformName);
			intent.putExtra("need_send_broadcast", true); //注册成功后需要发送广播
			
			// Started without a result because this page finishes at once, so the register page
			// has to report through the broadcast instead.
			startActivity(intent);
			finish();
			break;
			
		case R.id.back_btn_layout:
			finish();
			break;

		case R.id.bind:
			
			mobile = editMobile.getText().toString().trim();
			password = editPassword.getText().toString().trim();
			
			// The checks run in order and stop at the first failure with a single toast, so an
			// empty mobile is reported before an empty password.
			if(StringUtils.isEmpty(mobile)){
				UIUtils.showToast(R.string.mobile_empty);
				break;
			}
			
			if(StringUtils.isEmpty(password)){
				UIUtils.showToast(R.string.password_empty);
				break;
			}
			
			// Only the length is checked: a 10-character entry fails, while 11 or more characters
			// of any kind pass.
			if(mobile.length() < 11){
				UIUtils.showToast(R.string.mobile_error);
				break;
			}
			
			// A 5-character password fails here and a 6-character one passes.
			if(password.length() < 6){
				UIUtils.showToast(R.string.password_short_toast);
				break;
			}
			
			
			httpRequest(HttpRequestFactory.signinAndBinding(
					mobile, password, platformUserId, platformUserName,
					platformUserIcon, platformToken, platformName));
			
			break;

		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		
		// Only the sign-in-and-bind response is handled here; responses for other URLs fall
		// through without effect.
		if(requestUrl.equals(HttpUrl.SIGNIN_AND_BINDING)){
			UserData userData = (UserData) response;
        	
        	//保存用户信息、用户名和密码
        	getKaopuniaoApp().userToken = userData.data.token;
        	getKaopuniaoApp().user = userData.data;
    		getKaopuniaoApp().preference.saveLoginNameAndPassword(mobile, password);
    		
    		//设置极光推送的Alias
    		JPushInterface.setAlias(this, mobile, new TagAliasCallback(){
				// The alias callback ignores its result, so the page finishes whether or not the
				// alias was set.
				public void gotResult(int responseCode, String alias, Set<String> tags) {}
    		});
    		
    		
    		// The broadcast carries is_bind true, which the receiver copies into the result it
    		// returns to its own caller. On the setResult path, SocialAuthSuccessActivity adds the
    		// flag itself.
    		if(needSendBroadcast){
    			/**
    			 * 发送广播，在接收处结束掉SocialAuthSuccessActivity
    			 */
    			Intent intent = new Intent("com.belriza.kpn.action.activity_result_ok");
    			intent.putExtra("is_bind_kaopuniao_account", true);
	 			sendBroadcast(intent);
	 			
			}
    		else{
    			setResult(RESULT_OK);
			}
    		
    		finish();
		}
		
	}
	

}
