/*
 * Handles the first step of password recovery. On a code request it first asks the server whether
 * the mobile number exists, and only then requests a verification code. It keeps the code's
 * content from the reply and compares it with what the user types. When they match, the mobile
 * number is passed on to FindPasswordNextActivity. A 60-second countdown disables the request
 * button in the meantime.
 */
package com.belriza.kpn.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.FlagData;
import com.belriza.kpn.http.data.VerifyCodeData;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

public class FindPasswordActivity extends BaseActivity implements OnClickListener
{
    /**
     * Captured when a code is requested, not when the user taps next. Later edits to the field do
     * not change the number passed on.
     */
    private String mobile;
    private EditText editMobile;
    private EditText editVerifyCode;
    private TextView btnGetVerifyCode;
    private Button btnNextStep;
    /**
     * Stays null until a GET_VERIFY_CODE reply arrives, so an entered code cannot match before
     * then.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_find_password);
        addTitleView(true, null, getString(R.string.find_password));

        editMobile = (EditText) findViewById(R.id.mobile);
        editVerifyCode = (EditText) findViewById(R.id.verify_code);
        btnGetVerifyCode = (TextView) findViewById(R.id.getVerifyCode);
        btnNextStep = (Button) findViewById(R.id.next_step);
        btnGetVerifyCode.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.getVerifyCode:
                mobile = editMobile.getText().toString().trim();
                if (StringUtils.isEmpty(mobile)) {
                    UIUtils.showToast(R.string.mobile_empty);
                    return;
                }
                // 之前号码的验证码作废
                verifyCode = null;
                // 该接口需要验证手机号是否存在，然后才能获取验证码
                httpRequest(HttpRequestFactory.createValidMobileRequest(mobile));

                // The button is disabled and the countdown starts as soon as validation is sent,
                // even if the number later turns out not to exist.
                btnGetVerifyCode.setEnabled(false);
                // 倒计时60s
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        // Shows whole seconds left, e.g. 59500 ms left displays as 59.
                        btnGetVerifyCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
                    }

                    @Override
                    public void onFinish()
                    {
                        btnGetVerifyCode.setEnabled(true);
                        btnGetVerifyCode.setText(R.string.get_verify_code);
                    }
                }.start();
                break;
            case R.id.next_step:
                String code = editVerifyCode.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    UIUtils.showToast(R.string.verify_code_empty);
                } else if (!code.equals(verifyCode)) {
                    UIUtils.showToast(R.string.verify_code_error);
                } else {
                    Intent intent = new Intent(this, FindPasswordNextActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data)
    {
        if (url.equals(HttpUrl.VALID_MOBILE)) {
            FlagData flagData = (FlagData) data;
            // The code is requested only when the server reports that the number exists.
            if (flagData.data.flag) {
                // 手机号已经存在，请求验证码
                httpRequest(HttpRequestFactory.createGetVerifyCodeRequest(mobile));
            } else {
                UIUtils.showToast(R.string.mobile_not_exist);
            }
        } else if (url.equals(HttpUrl.GET_VERIFY_CODE)) {
            VerifyCodeData verifyCodeData = (VerifyCodeData) data;
            // Replaces any earlier code, so only the latest one is accepted.
            verifyCode = verifyCodeData.data.content;
            UIUtils.showToast(R.string.verify_code_sended);
        }
    }
}
