package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
import com.belriza.kpn.activity.user.account.LockActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.http.HttpRequest;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.utils.PreferenceUtils;
import com.belriza.kpn.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * Launcher: the guide on a first run; with a saved login name and password, a login and then the
 * unlock screen when a pattern is saved for that name; the main screen otherwise, and whenever the
 * login fails.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		((ImageView) findViewById(R.id.splash_image)).setImageResource(ResConfig.get().splashResId);

		PreferenceUtils preference = KaopuniaoApp.getInstance().preference;
		// The guide flag is false only before the guide has been seen. The saved login is then not
		// tried.
		if (!preference.getGuide()) {
			start(GuideActivity.class);
		} else if (!StringUtils.isEmpty(preference.getLoginName()) && !StringUtils.isEmpty(preference.getPassword())) {
			// Both the name and the password must be saved; otherwise the main screen opens
			// without a login.
			login(HttpRequestFactory.createLoginRequest(preference.getLoginName(), preference.getPassword()));
		} else {
			start(NewMainActivity.class);
		}
	}

	/**
	 * Sent here rather than through BaseActivity, which calls nothing when a request fails (and may
	 * end a request before its reply is delivered), so the launcher could not tell when to go on.
	 */
	private void login(HttpRequest request) {
		new AsyncHttpClient(false, 80, 443).post(this, request.requestUrl, request.requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Rejected saved credentials are not an error here. The app goes on to the main
				// screen logged out.
				if (!response.optBoolean("result")) {
					start(NewMainActivity.class);
					return;
				}
				// As LoginActivity after a login.
				UserData userData = JSON.parseObject(response.toString(), UserData.class);
				KaopuniaoApp app = KaopuniaoApp.getInstance();
				// Set before initAfterLogin and before the next screen starts, so that screen
				// finds the user in place.
				app.userToken = userData.data.token;
				app.user = userData.data;
				LoginActivity.initAfterLogin(SplashActivity.this, app.preference.getLoginName());
				// The unlock pattern is kept per login name. With no pattern saved, the unlock
				// screen is skipped.
				if (StringUtils.isEmpty(app.preference.getLock(app.preference.getLoginName()))) {
					start(NewMainActivity.class);
				} else {
					start(LockActivity.class);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads go on to the main screen, so the launcher never stays
				// open after a failed request.
				start(NewMainActivity.class);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				start(NewMainActivity.class);
			}
		});
	}

	private void start(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
		// Finished so that Back from the next screen does not return here.
		finish();
	}
}
