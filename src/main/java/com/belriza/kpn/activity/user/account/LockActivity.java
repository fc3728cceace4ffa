/*
 * Unlock screen that asks the signed-in user to redraw the gesture pattern stored for their login
 * name, and opens the main screen when it matches. Six wrong attempts sign the user out and clear
 * the saved login name and password before going to the main screen. The forget and switch-account
 * links start LoginActivity for a result; a successful login from either also leads to the main
 * screen and closes this one.
 */
package com.belriza.kpn.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.LockPatternView;

import java.util.List;

public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {

	private static final int REQUEST_CODE_LOGIN_FOR_FORGET_LOCK = 1;
	private static final int REQUEST_CODE_LOGIN_FOR_SWITCH_ACCOUNT = 2;

	private Handler handler = new Handler();
	private ImageView imgHead;
	private TextView txtName;
	private LockPatternView lockPatternView;
	private String patternString;
	/**
	 * Counts wrong patterns for this screen instance only; it starts at 0 each time the activity
	 * is created.
	 */
	private int errorCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		addContentView(R.layout.activity_lock);
		
		// Loads the saved pattern string keyed by the current login name, the same key
		// LockSetupActivity writes to.
		patternString = getKaopuniaoApp().preference.getLock(
				getKaopuniaoApp().preference.getLoginName());
		imgHead = (ImageView) findViewById(R.id.user_image);
		txtName = (TextView) findViewById(R.id.user_name);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		findViewById(R.id.forget_lock).setOnClickListener(this);
		findViewById(R.id.switch_account).setOnClickListener(this);
		setViewData();
		//设置不同APP颜色
		findViewById(R.id.lock_root).setBackgroundColor(ResConfig.get().commonColor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as the user backing out of login, leave the lock
		// screen showing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_LOGIN_FOR_FORGET_LOCK) {
				startActivity(new Intent(this, NewMainActivity.class));
				finish();
			} else if (requestCode == REQUEST_CODE_LOGIN_FOR_SWITCH_ACCOUNT) {
				startActivity(new Intent(this, NewMainActivity.class));
				finish();
			}
		}
	}

	private void setViewData() {
		User user = KaopuniaoApp.getInstance().user;
		// The avatar is loaded only when the user has an image value; otherwise the layout's own
		// image stays. The default drawable is passed for both image slots.
		if (!StringUtils.isEmpty(user.imageicon)) {
			ImageUtils.displayImage(this, user.imageicon, imgHead, R.drawable.user_head_default,
					R.drawable.user_head_default);
		}
		txtName.setText("欢迎您，" + user.nickName);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String patternStr = LockPatternView.patternToString(pattern);
		// Patterns are compared as strings made by LockPatternView.patternToString, the same form
		// the setup screen stores.
		if (patternStr.equals(patternString)) {
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
		} else {
			errorCount++;
			// Example: the 2nd wrong try shows 6 - 2 = 4 tries left; the 6th wrong try skips the
			// toast and signs the user out.
			if (errorCount >= 6) {
				// 清除当前用户凭据及本地登录时的账号及密码
				getKaopuniaoApp().logout();
				getKaopuniaoApp().preference.deleteLoginNameAndPassword();
				startActivity(new Intent(this, NewMainActivity.class));
				finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				UIUtils.showToast(R.string.lock_error_toast, 6 - errorCount);
				// The wrong pattern stays visible in Wrong mode for 1.5 seconds before the posted
				// task clears it on the main thread, where handler was created.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lockPatternView.clearPattern();
					}
				}, 1500);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_lock:
			Intent intent = new Intent(this, LoginActivity.class);
			// The extra tells LoginActivity this login comes from a forgotten pattern. The two
			// request codes let onActivityResult tell the flows apart, though both end at the main
			// screen.
			intent.putExtra("is_from_forget_lock", true);
			startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_FORGET_LOCK);
			break;
		case R.id.switch_account:
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN_FOR_SWITCH_ACCOUNT);
			break;
		}
	}
}
