/*
 * Collects the old password and a new one typed twice, checks them locally, and only then sends a
 * change request through the base class's httpRequest. The base class reports success back through
 * onRequestSuccess. That method ends the session, forgets the stored login and returns RESULT_OK
 * so the settings screen can send the user to the login screen.
 */
package com.belriza.kpn.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belriza.kpn.DeleteEmojiTextWatcher;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

public class ChangePasswordActivity extends BaseActivity implements
		OnClickListener {

	private EditText editOldPassword;
	private EditText editPassword;
	private EditText editPasswordAgain;
	private Button btnSubmit;

	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_change_password);
		addTitleView(true, null, getString(R.string.change_password));

		editOldPassword = (EditText) findViewById(R.id.old_password);
		editPassword = (EditText) findViewById(R.id.password);
		editPasswordAgain = (EditText) findViewById(R.id.password_again);
		btnSubmit = (Button) findViewById(R.id.submit);

		btnSubmit.setOnClickListener(this);

		// Each field gets its own watcher bound to that same EditText, so the emoji filtering
		// applies per field as text is typed.
		editOldPassword
				.addTextChangedListener(new DeleteEmojiTextWatcher(editOldPassword));
		editPassword.addTextChangedListener(new DeleteEmojiTextWatcher(editPassword));
		editPasswordAgain
				.addTextChangedListener(new DeleteEmojiTextWatcher(editPasswordAgain));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Values are trimmed first, so leading and trailing spaces never count toward the
			// six-character minimum: " 12345 " becomes "12345" and fails the length check.
			String oldPassword = editOldPassword.getText().toString().trim();
			password = editPassword.getText().toString().trim();
			String passwordAgain = editPasswordAgain.getText().toString()
					.trim();

			// Checks run in a fixed order and only the first failure is shown: all emptiness
			// checks, then all length checks, then the match and difference checks. For example,
			// an old password of "abc" with an empty new password shows the new-password-empty
			// toast, not the short-old-password one.
			if (StringUtils.isEmpty(oldPassword)) {
				UIUtils.showToast(R.string.old_password_empty_toast);
			} else if (StringUtils.isEmpty(password)) {
				UIUtils.showToast(R.string.new_password_empty_toast);
			} else if (StringUtils.isEmpty(passwordAgain)) {
				UIUtils.showToast(R.string.new_password_again_empty_toast);
			} else if (oldPassword.length() < 6) {
				UIUtils.showToast(R.string.old_password_short_toast);
			} else if (password.length() < 6) {
				UIUtils.showToast(R.string.new_password_short_toast);
			} else if (passwordAgain.length() < 6) {
				UIUtils.showToast(R.string.new_password_again_short_toast);
			} else if (!password.equals(passwordAgain)) {
				UIUtils.showToast(R.string.new_password_and_new_password_again_not_same_toast);
			} else if (oldPassword.equals(password)) {
				UIUtils.showToast(R.string.old_password_and_new_password_same_toast);
			} else {
				// The user name is not typed here; it is read from the stored login preference and
				// sent with both passwords.
				String userName = getKaopuniaoApp().preference.getLoginName();
				httpRequest(HttpRequestFactory.createChangePasswordRequest(userName, oldPassword, password));
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Only a success for the change-password URL is acted on; success for any other URL passes
		// through untouched.
		if (requestUrl.equals(HttpUrl.CHANGE_PASSWORD)) {
			UIUtils.showToast(R.string.change_password_success);
			
			// The session and the saved login are cleared before the result is set, so the caller
			// is already in a logged-out state when it handles RESULT_OK.
			getKaopuniaoApp().logout();
			getKaopuniaoApp().preference.deleteLoginNameAndPassword();
			
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
