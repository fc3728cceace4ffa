/*
 * Tops up the account. The screen shows the available balance and takes an amount in an edit field
 * whose watcher enforces the same format rules as the withdraw screen. Submitting sends a CHARGE
 * request, and the reply's fields are forwarded as a CHINAPNR_PUBLIC_REQUEST call. Its HTML reply
 * opens in WebViewActivity and this screen finishes.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.ChargeThirdData;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private Button btnRecharge;

    private TextView txtAmountRemain;
    private EditText editAmount;

    /**
     * Holds the parsed amount, which is then rounded to two decimals for the CHARGE request.
     */
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_recharge);
        addTitleView(true, null, getString(R.string.recharge));
        txtAmountRemain = (TextView) findViewById(R.id.amount_remain);
        editAmount = (EditText) findViewById(R.id.amount);
        btnRecharge = (Button) findViewById(R.id.recharge);
        // The balance is drawn once at creation from the app-wide user. Styling starts at
        // character 8, so the formatted amount_remain text must be at least that long.
        SpannableString spanString = new SpannableString(getString(R.string.amount_remain, CommonUtils.get2DecimalValue(getKaopuniaoApp().user.availableBalance.doubleValue())));
        spanString.setSpan(new RelativeSizeSpan(1.2f), 8, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 8, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtAmountRemain.setText(spanString);
        btnRecharge.setOnClickListener(this);

        editAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("")) {
                    String temp = s.toString().trim();
                    // 删除"."后面超过2位后的数据
                    if (temp.equals(".")) {
                        editAmount.setText("");
                        editAmount.setSelection(0);
                    } else if (temp.length() >= 2 && temp.startsWith("0") && !temp.contains(".")) {
                        // Only the first zero is removed per pass. "00" becomes "0", and the
                        // re-fired watcher leaves that alone because it is one character long.
                        temp = temp.replaceFirst("0", "");
                        editAmount.setText(temp);
                        editAmount.setSelection(temp.length());
                    } else if (temp.length() >= 5 && temp.contains(".") && temp.indexOf(".") < temp.length() - 3) {
                        editAmount.setText(temp.substring(0, temp.length() - 1));
                        editAmount.setSelection(editAmount.length());
                        UIUtils.showToast(getString(R.string.withdraw_amount_two_decimal));
                    } else if (temp.length() == 4 && temp.startsWith("0") && temp.contains(".") && Double.valueOf(temp) < 0.01) {
                        editAmount.setText("0.01");
                        editAmount.setSelection(editAmount.length());
                        UIUtils.showToast(getString(R.string.withdraw_amount_too_little));
                    } else if (temp.length() >= 1 && Double.valueOf(temp) > 100000) {
                        editAmount.setText("100000");
                        editAmount.setSelection(editAmount.length());
                        UIUtils.showToast(getString(R.string.recharge_amount_too_large));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge:
                String strAmount = editAmount.getText().toString().trim();
                // Only empty text is rejected here; the watcher has already enforced the format.
                if (StringUtils.isEmpty(strAmount)) {
                    UIUtils.showToast(R.string.recharge_amount_empty);
                } else {
                    amount = Double.valueOf(strAmount);
                    httpRequest(HttpRequestFactory.createChargeRequest(CommonUtils.get2DecimalValue(amount)));
                }

                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        if (url.equals(HttpUrl.CHARGE)) {
            ChargeThirdData thirdData = (ChargeThirdData) data;
            // Every field of the CHARGE reply is passed on unchanged to build the public request.
            httpRequest(HttpRequestFactory.createChinapnrForChargeRequest(thirdData.data.UsrCustId, thirdData.data.BgRetUrl, thirdData.data.TransAmt, thirdData.data.OpenBankId, thirdData.data.RetUrl, thirdData.data.DcFlag, thirdData.data.GateBusiId, thirdData.data.OrdDate, thirdData.data.OrdId, thirdData.data.ChkValue, thirdData.data.MerCustId, thirdData.data.MerPriv, thirdData.data.Version, thirdData.data.CmdId));
        } else if (url.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
            String webContent = (String) data;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("started_from", VALUE_STARTED_FROM_CHARGE);
            intent.putExtra("web_content", webContent);
            startActivity(intent);
            // Finishing here means the web view returns to the previous screen, not to this one.
            finish();
        }
    }
}
