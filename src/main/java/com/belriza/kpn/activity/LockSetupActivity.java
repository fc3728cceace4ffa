/*
 * Lets the user set or change an unlock pattern by drawing it twice. A first draw of at least four
 * cells is held, and the second draw must give the same string form. On a match the string is
 * saved under the current login name, and the activity finishes with RESULT_OK. Leaving in change
 * mode only closes the screen. Leaving during first-time setup logs the user out, removes the
 * saved login name and password, and opens NewMainActivity.
 */
package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.LockIndicator;
import com.belriza.kpn.view.LockPatternView;
import com.belriza.kpn.view.LockPatternView.Cell;
import com.belriza.kpn.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends BaseActivity implements
        OnPatternListener {

    private TextView txtLabel;
    private LockPatternView lockPatternView;
    private LockIndicator lockIndicator;

    /**
     * The first accepted draw, held until the confirming draw. Null means the next draw is the
     * first.
     */
    private List<Cell> choosePattern = null;
    /**
     * Read from the "is_change_lock" intent extra. It picks the title and decides what pressBack
     * does.
     */
    private boolean isChangeLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isChangeLock = getIntent().getBooleanExtra("is_change_lock", false);
        String titleStr = isChangeLock ? getString(R.string.lock_change)
                : getString(R.string.lock_setup);
        addBlueTitleView(true, new OnClickListener() {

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
    }

    @Override
    public void onBackPressed() {
        pressBack();
        super.onBackPressed();
    }

    /**
     * Used by both the title's back button and the system back key. In setup mode it logs out
     * first, so a pattern cannot be skipped while staying logged in.
     */
    private void pressBack() {
        if (isChangeLock) {
            finish();
        } else {
            getKaopuniaoApp().logout();
            getKaopuniaoApp().preference.deleteLoginNameAndPassword();
            startActivity(new Intent(LockSetupActivity.this,
                    NewMainActivity.class));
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
    public void onPatternCellAdded(List<Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // The indicator shows every detected pattern, including ones rejected just below.
        lockIndicator.setPath(pattern);
        // A draw under four cells is rejected without changing the step. For example, a 3-cell
        // draw clears the view, and a held first pattern stays held.
        if (pattern.size() < 4) {
            UIUtils.showToast(R.string.lock_setup_too_short_toast);
            lockPatternView.clearPattern();
        } else {
            if (choosePattern == null) {
                // Copied into a new list, so it stays apart from the list handed to this callback.
                choosePattern = new ArrayList<Cell>(pattern);
                txtLabel.setText(R.string.lock_setup_label_again);
                lockPatternView.clearPattern();
            } else {
                String choosePatternStr = LockPatternView
                        .patternToString(choosePattern);
                String patternStr = LockPatternView.patternToString(pattern);
                // Draws are compared by their string forms, and the first draw's string is the one
                // saved.
                if (choosePatternStr.equals(patternStr)) {
                    Log.i("devlog", "LockSetupActivity save      "
                            + getKaopuniaoApp().preference.getLoginName());
                    getKaopuniaoApp().preference.saveLock(getKaopuniaoApp().preference.getLoginName(),
                            choosePatternStr);
                    txtLabel.setText(R.string.lock_setup_label_success);
                    UIUtils.showToast(R.string.lock_setup_label_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    UIUtils.showToast(R.string.lock_setup_confirm_toast);
                    lockPatternView.clearPattern();
                    // A mismatch drops the first draw too, so both draws must be made again.
                    choosePattern = null;
                    txtLabel.setText(R.string.lock_setup_label);
                }
            }
        }
    }

}
