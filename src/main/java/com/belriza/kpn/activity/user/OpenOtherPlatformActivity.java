/*
 * Offers to open the user's account on the payment platform, or to skip it. Choosing to open sends
 * OPEN_ACCOUNT and forwards its reply as a CHINAPNR_PUBLIC_REQUEST call. The returned HTML is
 * shown in WebViewActivity, and this screen then closes. Skipping just closes the screen, except
 * when it was reached right after registration; then the main screen is also switched to its loan
 * tab.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.OpenPlatformThirdData;

/**
 * 开通平台账户
 */
public class OpenOtherPlatformActivity extends BaseActivity implements View.OnClickListener {

    private Button btnOpenNow;
    private TextView txtOpenNot;

    private boolean isFromRegisterSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is false when absent, so only a caller that sets it triggers the tab switch on
        // skip.
        isFromRegisterSuccess = getIntent().getBooleanExtra("is_from_register_success", false);
        addContentView(R.layout.activity_open_other_platform);
        addTitleView(true, null, getString(R.string.open_other_platform));
        btnOpenNow = (Button) findViewById(R.id.open_now);
        txtOpenNot = (TextView) findViewById(R.id.open_not);
        btnOpenNow.setOnClickListener(this);
        txtOpenNot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_now:
                httpRequest(HttpRequestFactory.createOpenAccountRequest());
                break;
            case R.id.open_not:
                finish();
                if (isFromRegisterSuccess) {
                    // This reaches the main screen through its static instance field, which must
                    // already be set when the user skips.
                    NewMainActivity.instance.setLoanTab();
                }
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        if (url.equals(HttpUrl.OPEN_ACCOUNT)) {
            OpenPlatformThirdData thirdData = (OpenPlatformThirdData) data;
            // The whole reply payload is handed on as one object, unlike the screens that pass
            // fields one by one.
            httpRequest(HttpRequestFactory.createChinapnrForOpenPlatformRequest(thirdData.data));
        } else if (url.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
            // The loading indicator is shown just before the web view starts and this screen
            // finishes.
            showLoading();
            String webContent = (String) data;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("started_from", VALUE_STARTED_FROM_OPEN_PLATFORM);
            intent.putExtra("web_content", webContent);
            startActivity(intent);
            finish();
        }
    }
}
