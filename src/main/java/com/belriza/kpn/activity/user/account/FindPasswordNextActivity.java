/*
 * Handles the second step of password recovery. It takes the mobile number passed from
 * FindPasswordActivity and checks that both password fields are filled and equal. It then sends
 * the reset request, and closes the screen when the FIND_PASSWORD reply succeeds.
 */
package com.belriza.kpn.activity.user.account;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

public class FindPasswordNextActivity extends BaseActivity implements OnClickListener
{
    private EditText editPassword;
    private EditText editPasswordAgain;
    private Button btnSubmit;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_find_password_next);
        addTitleView(true, null, getString(R.string.find_password_next));

        // Requires the launching intent to carry extras with a "mobile" entry, as
        // FindPasswordActivity provides.
        mobile = getIntent().getExtras().getString("mobile");

        editPassword = (EditText) findViewById(R.id.password);
        editPasswordAgain = (EditText) findViewById(R.id.password_again);
        btnSubmit = (Button) findViewById(R.id.submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.submit:
                String psd = editPassword.getText().toString().trim();
                String psdAgain = editPasswordAgain.getText().toString().trim();
                // Checks run in order: empty first field, empty second field, then mismatch. Only
                // the first failure is shown.
                if (StringUtils.isEmpty(psd)) {
                    UIUtils.showToast(R.string.find_password_empty_toast);
                } else if (StringUtils.isEmpty(psdAgain)) {
                    UIUtils.showToast(R.string.find_password_again_empty_toast);
                } else if (!psd.equals(psdAgain)) {
                    UIUtils.showToast(R.string.find_password_not_same_toast);
                } else {
                    // 向服务器发请求以重置密码
                    httpRequest(HttpRequestFactory.createFindPasswordRequest(mobile, psd));
                }
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data)
    {
        if (url.equals(HttpUrl.FIND_PASSWORD)) {
            // 修改密码成功，销毁页面
            UIUtils.showToast(R.string.find_password_success_toast);
            // Finishing returns to whatever was below this screen, because FindPasswordActivity
            // already finished itself.
            finish();
        }
    }
}
