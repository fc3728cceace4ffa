package com.belriza.kpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.account.LockActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.utils.PreferenceUtils;
import com.belriza.kpn.utils.StringUtils;

/**
 * Launcher: the guide on a first run; with a saved login name and password, a login and then the
 * unlock screen when a pattern is saved for that name; the main screen otherwise.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		addContentView(R.layout.activity_splash);
		((ImageView) findViewById(R.id.splash_image)).setImageResource(ResConfig.get().splashResId);

		PreferenceUtils preference = getKaopuniaoApp().preference;
		if (!preference.getGuide()) {
			start(GuideActivity.class);
		} else if (!StringUtils.isEmpty(preference.getLoginName()) && !StringUtils.isEmpty(preference.getPassword())) {
			httpRequest(HttpRequestFactory.createLoginRequest(preference.getLoginName(), preference.getPassword()), false);
		} else {
			start(NewMainActivity.class);
		}
	}

	@Override
	protected boolean isIgnoreNetworkAvailable() {
		return true;
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// As LoginActivity after a login.
		UserData userData = (UserData) response;
		getKaopuniaoApp().userToken = userData.data.token;
		getKaopuniaoApp().user = userData.data;
		PreferenceUtils preference = getKaopuniaoApp().preference;
		if (StringUtils.isEmpty(preference.getLock(preference.getLoginName()))) {
			start(NewMainActivity.class);
		} else {
			start(LockActivity.class);
		}
	}

	/**
	 * BaseActivity ends every reply here, a refused or failed login too (it calls no callback for a
	 * failure): the main screen opens, logged out, unless a success has already moved on.
	 */
	@Override
	protected void hideLoading() {
		super.hideLoading();
		if (!isFinishing()) {
			start(NewMainActivity.class);
		}
	}

	private void start(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
		finish();
	}
}
