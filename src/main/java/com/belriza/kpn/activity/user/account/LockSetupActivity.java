/*
 * Records a new gesture pattern in two passes: the first drawing is kept, the second must match
 * it, and the matching pattern is saved under the current login name before the screen closes with
 * RESULT_OK. The is_change_lock extra decides the title and what leaving does. When changing a
 * pattern, back just closes the screen. During first-time setup, back signs the user out, clears
 * the saved login name and password and opens the main screen.
 */
package com.belriza.kpn.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.LockIndicator;
import com.belriza.kpn.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置模式手势密码等
 * 
 */
public class LockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener {

	/**
	 * Null while waiting for the first drawing; holds that drawing while waiting for the
	 * confirmation.
	 */
	private List<LockPatternView.Cell> choosePattern = null;
	private LockPatternView lockPatternView;
	private LockIndicator lockIndicator;
	private TextView txtLabel;
	private boolean isChangeLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChangeLock = getIntent().getBooleanExtra("is_change_lock", false);
		String titleStr = isChangeLock ? getString(R.string.lock_change) : getString(R.string.lock_setup);
		addBlueTitleView(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressBack();
			}
		}, titleStr, null, null);
		addContentView(R.layout.activity_lock_setup);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		txtLabel = (TextView) findViewById(R.id.label);
		lockPatternView.setOnPatternListener(this);

		//设置不同APP颜色
		findViewById(R.id.lock_root).setBackgroundColor(ResConfig.get().commonColor);
	}

	@Override
	public void onBackPressed() {
		// pressBack already finishes the activity; super.onBackPressed then runs the default back
		// handling as well.
		pressBack();
		super.onBackPressed();
	}

	private void pressBack() {
		if (isChangeLock) {
			finish();
		} else {
			// 设置密码时如果返回，退出登录并回到首页
			getKaopuniaoApp().logout();
			getKaopuniaoApp().preference.deleteLoginNameAndPassword();
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
		}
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
		lockIndicator.setPath(pattern);
		// Drawings under four cells are rejected in both passes without changing the pass. For
		// example, a 3-cell drawing on the confirm pass still keeps the first pattern.
		if (pattern.size() < 4) {
			UIUtils.showToast(R.string.lock_setup_too_short_toast);
			lockPatternView.clearPattern();
		} else {
			if (choosePattern == null) {
				// Kept as a copy rather than the list the view passed in.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				txtLabel.setText(R.string.lock_setup_label_again);
				lockPatternView.clearPattern();
			} else {
				String choosePatternStr = LockPatternView.patternToString(choosePattern);
				String patternStr = LockPatternView.patternToString(pattern);
				if (choosePatternStr.equals(patternStr)) {
					Log.i("xiaokk","LockSetupActivity save      "+getKaopuniaoApp().preference.getLoginName());
					// Saved under the same login name key that LockActivity reads, in the string
					// form from patternToString.
					getKaopuniaoApp().preference.saveLock(getKaopuniaoApp().preference.getLoginName(), choosePatternStr);
					
					txtLabel.setText(R.string.lock_setup_label_success);
					UIUtils.showToast(R.string.lock_setup_label_success);
					setResult(RESULT_OK);
					finish();
				} else {
					// A mismatch also discards the first drawing, so the user starts again from
					// the first pass.
					UIUtils.showToast(R.string.lock_setup_confirm_toast);
					lockPatternView.clearPattern();
					choosePattern = null;
					txtLabel.setText(R.string.lock_setup_label);
				}
			}
		}
	}
}
