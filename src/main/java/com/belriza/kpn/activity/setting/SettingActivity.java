/*
 * Acts as a hub for account settings: each row opens another screen, the store page, or the logout
 * flow. Change-password is started for a result; when it returns RESULT_OK the user is already
 * logged out, so this screen closes and opens the login screen. Logout first asks for confirmation
 * in a dialog and clears the app session and saved login. It then signs out of the IM kit before
 * opening the main screen.
 */
package com.belriza.kpn.activity.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.user.AccountVerifyActivity;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.view.UISwitchButton;

/**
 *  设置页面
 */
public class SettingActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {

	/**
	 * This request code ties the change-password launch to its result in onActivityResult.
	 */
	private static final int REQUESTCODE_CHANGE_PASSWORD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_setting);
		addTitleView(true, null, getString(R.string.setting));

		UISwitchButton locationButton = (UISwitchButton) findViewById(R.id.location_button);
		locationButton.setOnCheckedChangeListener(this);

		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.goto_appstore).setOnClickListener(this);
		findViewById(R.id.change_lock).setOnClickListener(this);
		findViewById(R.id.logout_layout).setOnClickListener(this);
		findViewById(R.id.problem).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result, or a result for any other request code, is ignored and this screen
		// stays open.
		if (requestCode == REQUESTCODE_CHANGE_PASSWORD
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			// finish() only schedules the close, so the startActivity after it still runs from
			// this activity, and the caller receives RESULT_OK.
			finish();

			startActivity(new Intent(SettingActivity.this, LoginActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.change_password:
			Intent changePasswordIntent = new Intent(this,
					ChangePasswordActivity.class);
			startActivityForResult(changePasswordIntent,
					REQUESTCODE_CHANGE_PASSWORD);
			break;

		case R.id.change_lock:
			startActivity(new Intent(this, AccountVerifyActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;

		case R.id.goto_appstore:
			// The market URI is built from this app's own package name, so the store opens on this
			// app's listing.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The new-task flag launches the store in a task of its own rather than on top of this
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Without a store that handles the URI nothing opens.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			break;

		case R.id.about:
			startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			break;

		case R.id.logout_layout:
			// Nothing is cleared until the user confirms in the dialog.
			DialogUtils.showLogoutDialog(this,
					new DialogUtils.OnLogoutClickListener() {

						@Override
						public void onLogoutClick() {
							// The app session and saved login are cleared before the IM sign-out
							// starts, so they are gone even when that sign-out reports an error.
							getKaopuniaoApp().logout();
							getKaopuniaoApp().preference.deleteLoginNameAndPassword();
							
							SettingActivity.this.logout();
						}
					});
			break;

		case R.id.problem:
			startActivity(new Intent(SettingActivity.this, FAQActivity.class));
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * The IM logout runs only when an IM kit exists. On success, or at once when there is no kit,
	 * the main screen opens and the loading indicator is hidden. On error the sample logout runs
	 * instead and this screen closes with RESULT_OK.
	 */
	private void logout() {
		// The loading indicator is shown first because the IM sign-out completes later, in the
		// callback below.
		showLoading();
		YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
		if (mIMKit != null) {
			IYWLoginService mLoginService = mIMKit.getLoginService();
			mLoginService.logout(new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					startActivity(new Intent(KaopuniaoApp.getInstance(),
							NewMainActivity.class));
					hideLoading();
				}

				@Override
				public void onProgress(int progress) {

				}

				@Override
				public void onError(int code, String info) {
					// The sample helper's logout is the fallback on error; the error code and info
					// are not shown to the user.
					LoginSampleHelper.getInstance().loginOut_Sample();

					setResult(Activity.RESULT_OK);
					finish();
				}

			});

		} else {
			startActivity(new Intent(KaopuniaoApp.getInstance(), NewMainActivity.class));
			hideLoading();
		}
	}

}
