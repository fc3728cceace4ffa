/*
 * Shows two switches that control whether the user's education and job details are visible. Their
 * starting state comes from a UserInfoPrivate object passed in the intent. Toggling either switch
 * sends PRIVATE_EDIT with the new value for that field and the stored value for the other. When
 * the server confirms, the stored field is flipped. Leaving by the title back button or the system
 * back key returns the object to the caller as RESULT_OK.
 */
package com.belriza.kpn.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.entity.UserInfoPrivate;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.view.UISwitchButton;

/**
 * 隐私设置
 */
public class PrivacySettingActivity extends BaseActivity {

    private UISwitchButton eduButton;
    private UISwitchButton jobButton;

    private UserInfoPrivate userInfoPrivate;

    private boolean isChangeEdu = false;
    private boolean isChangeWork = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required. Without it, getSerializableExtra returns null and the setChecked
        // calls below throw.
        userInfoPrivate = (UserInfoPrivate) getIntent().getSerializableExtra("user_info_private");
        addContentView(R.layout.activity_privacy_setting);
        addTitleView(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBack();
            }
        }, getString(R.string.privacy_setting));
        eduButton = (UISwitchButton) findViewById(R.id.setting_edu);
        jobButton = (UISwitchButton) findViewById(R.id.setting_job);
        // The initial state is set before the listeners are attached, so loading the screen sends
        // no request.
        eduButton.setChecked(userInfoPrivate.isShowEdu());
        jobButton.setChecked(userInfoPrivate.isShowWork());
        eduButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChangeEdu = true;
                // The other field is read from userInfoPrivate, which changes only on success. A
                // pending, unconfirmed change to the job switch is therefore not included.
                httpRequest(HttpRequestFactory.privateEdit(eduButton.isChecked(), userInfoPrivate.isShowWork()));
            }
        });
        jobButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChangeWork = true;
                httpRequest(HttpRequestFactory.privateEdit(userInfoPrivate.isShowEdu(), jobButton.isChecked()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        pressBack();
    }

    /**
     * The object is returned even when nothing changed, so the caller can always read it back.
     */
    private void pressBack() {
        Intent intent = new Intent();
        intent.putExtra("user_info_private", userInfoPrivate);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        if (url.equals(HttpUrl.PRIVATE_EDIT)) {
            // On success each flagged field is flipped from its own isShow value, not read from
            // the switch. For example, a stored edu of 0 becomes 1 or 1 becomes 0, depending on
            // isShowEdu(). Its flag is then cleared.
            if (isChangeEdu) {
                if (userInfoPrivate.isShowEdu()) {
                    userInfoPrivate.edu = 0;
                } else {
                    userInfoPrivate.edu = 1;
                }
                isChangeEdu = false;
            }
            if (isChangeWork) {
                if (userInfoPrivate.isShowWork()) {
                    userInfoPrivate.work = 0;
                } else {
                    userInfoPrivate.work = 1;
                }
                isChangeWork = false;
            }
        }
    }
}
