/*
 * Re-verifies the saved account by asking only for its password, since the login name comes from
 * stored preferences and its field is locked. A tap on verify checks the password locally and
 * sends a login request. The reply reaches onRequestSuccess, which stores the token and user on
 * the application object and saves the credentials. It then registers the mobile as the JPush
 * alias and moves on to LockSetupActivity.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belriza.kpn.DeleteEmojiTextWatcher;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.user.account.LockSetupActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.Set;

/**
 * 帐号登录验证
 */
public class AccountVerifyActivity extends BaseActivity implements View.OnClickListener {

	private EditText editMobile;
	private EditText editPassword;
	private Button btnVerify;

	private String mobile;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.account_verify));
		addContentView(R.layout.activity_account_verify);
		editMobile = (EditText) findViewById(R.id.mobile);
		editPassword = (EditText) findViewById(R.id.password);
		btnVerify = (Button) findViewById(R.id.verify);
		btnVerify.setOnClickListener(this);
		editPassword.addTextChangedListener(new DeleteEmojiTextWatcher(editPassword));

		// The mobile is read once here and reused for both the login request and the saved
		// credentials, so disabling the field keeps those two from drifting apart.
		mobile = getKaopuniaoApp().preference.getLoginName();
		editMobile.setText(mobile);
		editMobile.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify:
			// Empty is checked before length so a blank entry gets its own toast. Input is trimmed
			// first, so "  abc  " counts as three characters and fails the six-character minimum.
			password = editPassword.getText().toString().trim();
			if (StringUtils.isEmpty(password)) {
				UIUtils.showToast(R.string.password_empty);
				return;
			}
			if (password.length() < 6) {
				UIUtils.showToast(R.string.password_short_toast);
				return;
			}
			httpRequest(HttpRequestFactory.createLoginRequest(mobile, password));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if(requestUrl.equals(HttpUrl.LOGIN)) {
			UserData userData = (UserData)response;
			getKaopuniaoApp().userToken = userData.data.token;
			getKaopuniaoApp().user = userData.data;
			
			getKaopuniaoApp().preference.saveLoginNameAndPassword(mobile, password);
			// The callback ignores the result, so a failed alias registration does not stop the
			// flow below.
			JPushInterface.setAlias(this, mobile, new TagAliasCallback() {
				
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					
				}
			});
			
			Intent intent = new Intent(this, LockSetupActivity.class);
			// Opens the lock setup in change mode, then finish removes this screen so going back
			// does not return to verification.
			intent.putExtra("is_change_lock", true);
			startActivity(intent);
			finish();
		}
	}
}
