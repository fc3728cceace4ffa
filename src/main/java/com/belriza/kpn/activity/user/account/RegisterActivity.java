/*
 * Registers an account from a mobile, a password, an SMS verification code and an optional invite
 * code. Getting a code takes two requests: a check of whether the mobile already exists, then,
 * only if it does not, a code request plus a 60-second countdown on the button. The code the
 * server returns is kept with the mobile it was sent to, and the register click compares the typed
 * code and mobile with them before sending the register request. On success the user is stored on
 * the app, the push alias and IM contacts and login are set up, and RESULT_OK is returned, which
 * LoginActivity follows with lock setup.
 */
package com.belriza.kpn.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.belriza.kpn.DeleteEmojiTextWatcher;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.entity.AliContact;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.FlagData;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.http.data.VerifyCodeData;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.Set;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private View viewClose;
	
	private EditText editMobile, editPassword, editVerifyCode, editInviteCode;
	private CheckBox checkBox;
	private Button btnRegister;
	
	private TextView btnGetVerifyCode, txtProcotol, txtLogin,passwordShowHide;
	
	/**
	 * The verifyCode field holds the code from the GET_VERIFY_CODE reply; the register case
	 * declares a local of the same name, so it compares against the field through this.verifyCode.
	 */
	private String mobile, password, verifyCode;
	
	/** 验证码所发往的手机号 */
	private String verifyMobile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_register);
		hideTitleBar();
		overridePendingTransition(R.anim.page_in_from_bottom, R.anim.page_out_to_top);
		
		viewClose = findViewById(R.id.close);
		editMobile = (EditText) findViewById(R.id.mobile);
		editPassword = (EditText) findViewById(R.id.password);
		editVerifyCode = (EditText) findViewById(R.id.verify_code);
		btnGetVerifyCode = (TextView) findViewById(R.id.getVerifyCode);
		editInviteCode = (EditText) findViewById(R.id.invite_code);
		btnRegister = (Button) findViewById(R.id.register);
		checkBox = (CheckBox) findViewById(R.id.procotol_checkbox);
		txtProcotol = (TextView) findViewById(R.id.procotol);
		txtLogin = (TextView) findViewById(R.id.login);
		passwordShowHide = (TextView) findViewById(R.id.password_show_hide);
		
		viewClose.setOnClickListener(this);
		btnGetVerifyCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		txtProcotol.setOnClickListener(this);
		txtLogin.setOnClickListener(this);
		passwordShowHide.setOnClickListener(this);
		
		editPassword.addTextChangedListener(new PasswordWatcher(editPassword));
	}
	
	public void onBackPressed(){
		
		finish();
		overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
	}

	public void onClick(View v) {
		switch(v.getId()) {
		// Only emptiness is checked here; the button is disabled at once so repeated taps send no
		// further requests, and it is enabled again when the mobile exists or the countdown ends.
		case R.id.getVerifyCode:
			
			mobile = editMobile.getText().toString().trim();
			if(StringUtils.isEmpty(mobile)) {
				UIUtils.showToast(R.string.mobile_empty);
				return;
			}
			
			httpRequest(HttpRequestFactory.createValidMobileRequest(mobile));
			btnGetVerifyCode.setEnabled(false);
			
			break;
			
		case R.id.procotol:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("started_from", VALUE_STARTED_FROM_PROTOCOL);
			startActivity(intent);
			break;
			
		case R.id.close:
			finish();
			overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
			break;
			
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
			
		case R.id.login:
			finish();
			overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
			break;
			
		// Checks run in order: empty mobile, empty password, password shorter than 6, empty code,
		// code or mobile mismatch, protocol unchecked; the invite code may be empty.
		case R.id.register:
			
			mobile = editMobile.getText().toString().trim();
			password = editPassword.getText().toString().trim();
			String verifyCode = editVerifyCode.getText().toString().trim();
			String inviteCode = editInviteCode.getText().toString().trim();
			
			if(StringUtils.isEmpty(mobile)) {
				UIUtils.showToast(R.string.mobile_empty);
				return;
			}
			
			if(StringUtils.isEmpty(password)) {
				UIUtils.showToast(R.string.password_empty);
				return;
			}
			
			if(password.length() < 6) {
				UIUtils.showToast(R.string.password_short_toast);
				return;
			}
			
			if(StringUtils.isEmpty(verifyCode)) {
				UIUtils.showToast(R.string.verify_code_empty);
				return;
			}
			
			// Fails if no code has arrived yet, since the field is then null, or if the mobile was
			// edited after requesting; for example, a code sent to one number and typed with
			// another number fails here.
			if(!verifyCode.equals(this.verifyCode) || !mobile.equals(verifyMobile)) {
				UIUtils.showToast(R.string.verify_code_error);
				return;
			}
			
			if(!checkBox.isChecked()) {
				UIUtils.showToast(R.string.must_agree_protocol);
				return;
			}
			
			httpRequest(HttpRequestFactory.createRegisterRequest(mobile, password, verifyCode, inviteCode));
			
			break;
		}
	}

	
	/**
	 * Dispatches on the request URL: VALID_MOBILE, GET_VERIFY_CODE or REGISTER.
	 */
	protected void onRequestSuccess(String requestUrl, Object response) {
		if(requestUrl.equals(HttpUrl.VALID_MOBILE)) {
			// A true flag means the mobile is already registered.
			boolean exist = ((FlagData)response).data.flag;
			if(exist) {
				UIUtils.showToast(R.string.mobile_exist_toast);
				btnGetVerifyCode.setEnabled(true);
			}else {
				// The target mobile is recorded and any earlier code is cleared before the new
				// request, so an old code cannot match the new number.
				verifyMobile = mobile;
				this.verifyCode = null;
				httpRequest(HttpRequestFactory.createGetVerifyCodeRequest(mobile));
				// Runs 60000 ms in 1000 ms ticks; the label shows whole seconds left, so a tick at
				// 45000 ms shows 45.
				CountDownTimer countDownTimer = new CountDownTimer(60 * 1000,1 * 1000){

					public void onFinish() {
						btnGetVerifyCode.setEnabled(true);
						btnGetVerifyCode.setText(R.string.get_verify_code);
					}

					public void onTick(long millisUntilFinished) {
						btnGetVerifyCode.setText(new StringBuilder().append(millisUntilFinished/1000).append("秒后重新获取").toString());
						
					}
					
				};
				
				countDownTimer.start();
			}
		}else if(requestUrl.equals(HttpUrl.GET_VERIFY_CODE)) {
			// Kept for comparison in the register click.
			verifyCode = ((VerifyCodeData)response).data.content;
			UIUtils.showToast(R.string.verify_code_sended);
		}else if(requestUrl.equals(HttpUrl.REGISTER)) {
			// Unlike LoginActivity, there is no accountState check here before the user is stored.
			UserData userData = (UserData) response;
			getKaopuniaoApp().userToken = userData.data.token;
			getKaopuniaoApp().user = userData.data;
			
			// Saves the mobile and password as typed at the register click.
			getKaopuniaoApp().preference.saveLoginNameAndPassword(mobile, password);
			JPushInterface.setAlias(this, mobile, new TagAliasCallback() {
				public void gotResult(int responseCode, String alias, Set<String> tags) {}
	        });
			
			//预置客服的信息
			getKaopuniaoApp().aliContactMap.put("kaopuniaoservice", new AliContact("在线客服", "pic_1_cs"));
			
			//初始化当前用户的昵称及头像
			getKaopuniaoApp().aliContactMap.put(getKaopuniaoApp().user.friendIdBaichuan, new AliContact(getKaopuniaoApp().user.nickName, getKaopuniaoApp().user.imageicon));
			
			// Same contact lookup as in LoginActivity.initAfterLogin: only ids in aliContactMap
			// get an answer.
			LoginSampleHelper.getInstance().getIMKit().getIMCore().getContactManager().setContactProfileCallback(new IYWContactProfileCallback() {
				
				@Override
				public Intent onShowProfileActivity(String userId) {
					return null;
				}
				
				@Override
				public IYWContact onFetchContactInfo(String userId) {
					return getKaopuniaoApp().aliContactMap.get(userId);
				}
			});
			// IM login as the new user; the success callback posts conversation setup to the UI
			// thread through the static NewMainActivity.instance.
			LoginSampleHelper.getInstance().login_Sample(userData.data.friendIdBaichuan, "IM_PASSWORD_PLACEHOLDER", new IWxCallback() {
				
				@Override
				public void onSuccess(Object... result) {
					runOnUiThread(new Runnable() {
						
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
			
			// LoginActivity receives this under REQUEST_CODE_REGISTER and starts lock setup for
			// register.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.page_in_from_top, R.anim.page_out_to_bottom);
		}
	}
	
	/**
	 * afterTextChanged only delegates, so the behaviour is DeleteEmojiTextWatcher's.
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
