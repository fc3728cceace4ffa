/*
 * Gesture-lock screen: it greets the cached user and compares each drawn pattern with the one
 * stored for the saved login name. A match opens NewMainActivity and closes the lock. Six wrong
 * patterns in this instance log the user out, delete the stored login name and password, and also
 * open NewMainActivity. Forget-lock and switch-account both start LoginActivity for a result, and
 * a successful login leads to the same main screen.
 */
package com.belriza.kpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.LockPatternView;

import java.util.List;

public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {

	private static final int REQUEST_CODE_LOGIN_FOR_FORGET_LOCK = 1;
	private static final int REQUEST_CODE_LOGIN_FOR_SWITCH_ACCOUNT = 2;

    private ImageView imgHead;
    private TextView txtName;

	private LockPatternView lockPatternView;
	private String patternString;
	
	/**
	 * Created along with the activity on the UI thread; used to clear a wrong pattern after a
	 * delay.
	 */
	private Handler handler = new Handler();
	/**
	 * Counts failures only within this activity instance.
	 */
	private int errorCount = 0; // 已经密码错误多少次
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideTitleBar();
		addContentView(R.layout.activity_lock);

		// The stored pattern is keyed by login name. If nothing is stored, equals
		// never matches, so only the login buttons can leave this screen.
		patternString = getKaopuniaoApp().preference.getLock(getKaopuniaoApp().preference.getLoginName());
		
        imgHead = (ImageView) findViewById(R.id.user_image);
        txtName = (TextView) findViewById(R.id.user_name);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		
        lockPatternView.setOnPatternListener(this);
        
        findViewById(R.id.forget_lock).setOnClickListener(this);
        findViewById(R.id.switch_account).setOnClickListener(this);
        
        setViewData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both login paths end the same way, and a cancelled login keeps the lock screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN_FOR_FORGET_LOCK:
				startActivity(new Intent(this, NewMainActivity.class));
				finish();
				break;
			case REQUEST_CODE_LOGIN_FOR_SWITCH_ACCOUNT:
				startActivity(new Intent(this, NewMainActivity.class));
				finish();
				break;
			}
		}
	}
	
	private void setViewData() {
		// The cached user must be non-null here. Without an icon, the head view keeps the image
		// its layout gives it.
		User user = KaopuniaoApp.getInstance().user;
        if (!StringUtils.isEmpty(user.imageicon))
        	ImageUtils.displayImage(this, user.imageicon, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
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
		
		if (patternStr.equals(patternString)) {
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
		}
		else {
			// Six tries in all: after the first miss the toast reports 5 left, after the fifth it
			// reports 1, and the sixth logs out.
			errorCount++;

			if (errorCount >= 6) { // 密码已经错误6次
				getKaopuniaoApp().logout();
				getKaopuniaoApp().preference.deleteLoginNameAndPassword();

				startActivity(new Intent(this, NewMainActivity.class));
				finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				UIUtils.showToast(R.string.lock_error_toast, 6 - errorCount);
				// The wrong-pattern display stays for 1500 ms before the grid is cleared for the
				// next try.
				handler.postDelayed(new Runnable() {
					public void run() {
						lockPatternView.clearPattern();
					}
				}, 1500);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_lock:
			Intent intent = new Intent(this, LoginActivity.class);
			// Marks the login screen as opened from forget-lock; both buttons use request codes
			// that onActivityResult handles alike.
			intent.putExtra("is_from_forget_lock", true);
			startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_FORGET_LOCK);
			break;
		case R.id.switch_account:
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN_FOR_SWITCH_ACCOUNT);
			break;

		default:
			break;
		}
	}
	
}
