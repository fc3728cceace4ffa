/*
 * Lets the user withdraw money to a bound bank card. It shows the available balance, lists the
 * user's cards with a trailing row for binding a new one, and cleans up the typed amount on every
 * edit. Binding and withdrawing each take two requests: a first request (CARD_BIND or CASH)
 * returns fields that are forwarded in a second request shared by both flows, and that request's
 * string reply is opened in WebViewActivity. The flags isAddBankCard and isGotoCashWebview record
 * which flow the shared reply belongs to, and whether onResume must refetch the balance when the
 * user comes back.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.entity.BankCard;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Balance;
import com.belriza.kpn.http.data.BalanceData;
import com.belriza.kpn.http.data.BankCardList;
import com.belriza.kpn.http.data.BindBankCardThirdData;
import com.belriza.kpn.http.data.CashThirdData;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.List;

public class WithdrawActivity extends BaseActivity implements OnClickListener
{
    private static final int REQUESTCODE_ADD_BANK_CARD = 1;

    private LinearLayout bankcardLayout;
    private TextView txtAmountRemain;
    private EditText editAmount;
    /**
     * Set to the default card when the list is drawn, or to the card the user taps. Submitting is
     * refused while it is null.
     */
    private BankCard currSelectBankCard;
    /**
     * Parsed from the amount field at submit and compared with the app-wide availableBalance
     * before the cash request is sent.
     */
    private double withdrawAmount = 0;
    private List<BankCard> bankCardList;
    /**
     * Set true when CARD_BIND succeeds and false when CASH succeeds, so the shared reply opens the
     * web view in the matching mode.
     */
    private boolean isAddBankCard = false;
    /**
     * Set when the cash web view is launched. onResume then refetches the balance once and clears
     * the flag.
     */
    private boolean isGotoCashWebview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_withdraw);
        addTitleView(true, null, getString(R.string.withdraw));

        initView();
        setBalanceData();
    }

    @Override
    protected void onResume()
    {
        // The card list is reloaded on every resume, so a card bound in the web view shows up when
        // the user returns.
        httpRequest(HttpRequestFactory.createGetCardListRequest());

        if (isGotoCashWebview) {
            httpRequest(HttpRequestFactory.createBalanceRequest());
            isGotoCashWebview = false;
        }

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    private void setBalanceData()
    {
        SpannableString spanString = new SpannableString(
                getString(R.string.amount_remain, CommonUtils.get2DecimalValue(getKaopuniaoApp().user.availableBalance)));
        // Enlarges the text from index 8 to the end by 1.2 and colours it orange. The formatted
        // string must have at least 8 characters for these ranges to be valid.
        spanString.setSpan(new RelativeSizeSpan(1.2f), 8, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 8, spanString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAmountRemain.setText(spanString);
    }

    private void setBankCardView(List<BankCard> data)
    {
        // Clearing first lets each card-list reply rebuild the rows instead of adding to them.
        bankcardLayout.removeAllViews();

        // The empty BankCard is added to the caller's list itself, so the last index is always the
        // add-card row. Because onRequestSuccess passes this.bankCardList, that field also holds
        // the extra entry.
        data.add(new BankCard());
        for (int i = 0; i < data.size(); i++) {
            final BankCard bankCard = data.get(i);
            // If several cards are default, the last one wins. If none is, currSelectBankCard
            // keeps whatever value it had before.
            if (bankCard.isDefault()) {
                currSelectBankCard = bankCard;
            }

            View view = getLayoutInflater().inflate(R.layout.item_withdraw_bank_card, null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView add = (ImageView) view.findViewById(R.id.add);
            TextView txtBankcardName = (TextView) view.findViewById(R.id.bankcard_name);
            TextView txtBankcardNumber = (TextView) view.findViewById(R.id.bankcard_number);
            if (i != data.size() - 1) {
                checkBox.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                txtBankcardName.setText(bankCard.bankCNName);
                txtBankcardNumber.setText(bankCard.bankCardId);

                checkBox.setChecked(bankCard.isDefault());
                // Acts like a radio group: it records the tapped card, unchecks every row's
                // checkbox, then checks only this one.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        currSelectBankCard = bankCard;

                        View item;
                        for (int i = 0; i < bankcardLayout.getChildCount(); i++) {
                            item = bankcardLayout.getChildAt(i);
                            // Divider rows are plain TextViews with no checkbox, so they are
                            // skipped. The hidden checkbox of the add-card row is unchecked
                            // without visible effect.
                            if (item instanceof TextView) {
                                continue;
                            }
                            ((CheckBox) item.findViewById(R.id.checkbox)).setChecked(false);
                        }

                        checkBox.setChecked(true);
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                txtBankcardName.setText(R.string.withdraw_add_bank_title);
                txtBankcardNumber.setText(R.string.withdraw_add_bank_content);

                // Requests binding data; its CARD_BIND reply continues the flow in
                // onRequestSuccess.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // 添加银行卡
                        httpRequest(HttpRequestFactory.createCardBindRequest());
                    }
                });
            }

            bankcardLayout.addView(view);

            // 在银行卡下面添加分隔线
            if (i != data.size() - 1) {
                // A bare TextView coloured app_bg_color and space_two high is used as the divider,
                // which is why the click handler tells rows apart with instanceof TextView.
                TextView lineView = new TextView(this);
                lineView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
                bankcardLayout.addView(lineView,
                        new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.space_two)));
            }
        }
    }

    private void initView()
    {
        txtAmountRemain = (TextView) findViewById(R.id.amount_remain);
        bankcardLayout = (LinearLayout) findViewById(R.id.bankcard_layout);
        editAmount = (EditText) findViewById(R.id.amount);
        editAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each setText below runs afterTextChanged again on the new text, so one edit can
                // be corrected in several passes.
                if (s == null || s.equals("")) {
                    return;
                }
                String amount = s.toString().trim();

                // A lone "." is cleared.
                if (".".equals(amount)) {
                    editAmount.setText("");
                    editAmount.setSelection(0);
                } else if (amount.length() >= 2 && amount.startsWith("0") && !amount.contains(".")) {
                    // A leading zero before digits is dropped, e.g. "05" becomes "5". "007" first
                    // becomes "07", and the next pass turns it into "7".
                    String text = amount.replaceFirst("0", "");
                    editAmount.setText(text);
                    editAmount.setSelection(text.length());
                } else if (amount.length() >= 5 && amount.contains(".") && amount.indexOf(".") < amount.length() - 3) {
                    editAmount.setText(amount.substring(0, amount.length() - 1));
                    editAmount.setSelection(editAmount.length());
                    UIUtils.showToast(getString(R.string.withdraw_amount_two_decimal));
                } else if (amount.length() == 4 && amount.startsWith("0") && amount.contains(".") && Double.valueOf(amount) < 0.01) {
                    editAmount.setText("0.01");
                    editAmount.setSelection(editAmount.length());
                    UIUtils.showToast(getString(R.string.withdraw_amount_too_little));
                } else if (amount.length() >= 1 && Double.valueOf(amount) > 100000) {
                    editAmount.setText("100000");
                    editAmount.setSelection(editAmount.length());
                    UIUtils.showToast(R.string.withdraw_amount_too_large);
                }
            }
        });
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.submit:
                // Checks run in order: empty, then the literal strings "0", "0." and "0.0", then
                // balance, then card selection. Only when all pass is the cash request sent.
                String amount = editAmount.getText().toString().trim();
                if (StringUtils.isEmpty(amount)) {
                    UIUtils.showToast(R.string.withdraw_amount_cannot_empty);
                } else if ("0".equals(amount) || "0.".equals(amount) || "0.0".equals(amount)) {
                    UIUtils.showToast(R.string.withdraw_amount_cannot_zero);
                } else {
                    withdrawAmount = Double.valueOf(amount);
                    // Compared against the cached availableBalance, which the BALANCE reply
                    // refreshes.
                    if (withdrawAmount > getKaopuniaoApp().user.availableBalance) {
                        UIUtils.showToast("提现金额不能大于账户余额");
                    } else if (currSelectBankCard == null) {
                        UIUtils.showToast(R.string.withdraw_must_select_bank);
                    } else {
                        // 申请提现
                        httpRequest(HttpRequestFactory.createCashRequest(currSelectBankCard.bankCardId,
                                CommonUtils.get2DecimalValue(amount)));
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data)
    {
        // Sends each reply to its step in the bind, cash, list or balance flows by request URL.
        if (url.equals(HttpUrl.CARD_LIST)) {
            BankCardList bankCardList = (BankCardList) data;
            this.bankCardList = bankCardList.data;
            setBankCardView(this.bankCardList);
        } else if (url.equals(HttpUrl.CARD_BIND)) {
            // Marks the next shared reply as belonging to card binding.
            isAddBankCard = true;
            BindBankCardThirdData bindBankCardThirdData = (BindBankCardThirdData) data;
            httpRequest(HttpRequestFactory.createChinapnrForBindBankCardRequest(
                    bindBankCardThirdData.data.UsrCustId, bindBankCardThirdData.data.BgRetUrl,
                    bindBankCardThirdData.data.ChkValue, bindBankCardThirdData.data.MerCustId, bindBankCardThirdData.data.MerPriv,
                    bindBankCardThirdData.data.Version, bindBankCardThirdData.data.CmdId));
        } else if (url.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
            // The same reply URL serves both flows, so the flag decides which started_from value
            // goes to WebViewActivity.
            if (isAddBankCard) {
                isAddBankCard = false;
                String webContent = (String) data;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("started_from", VALUE_STARTED_FROM_ADD_BANKCARD);
                intent.putExtra("web_content", webContent);
                startActivity(intent);
            } else {
                // Ensures the balance is fetched again when this activity resumes after the cash
                // page.
                isGotoCashWebview = true;
                String webContent = (String) data;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("started_from", VALUE_STARTED_FROM_CASH);
                intent.putExtra("web_content", webContent);
                startActivity(intent);
            }
        } else if (url.equals(HttpUrl.CASH)) {
            // Clears the flag so the upcoming shared reply is treated as a withdrawal.
            isAddBankCard = false;
            CashThirdData cashData = (CashThirdData) data;
            httpRequest(HttpRequestFactory.createChinapnrForCashRequest(
                    cashData.data.UsrCustId, cashData.data.CharSet, cashData.data.BgRetUrl, cashData.data.TransAmt,
                    cashData.data.RetUrl, cashData.data.OpenAcctId, cashData.data.ServFee, cashData.data.ServFeeAcctId,
                    cashData.data.Remark, cashData.data.OrdId, cashData.data.ChkValue, cashData.data.MerCustId,
                    cashData.data.MerPriv, cashData.data.Version, cashData.data.CmdId, cashData.data.ReqExt));
        } else if (url.equals(HttpUrl.BALANCE)) {
            BalanceData balanceData = (BalanceData) data;
            Balance balance = balanceData.data;
            // Removes the R.string.rmb text and thousands commas before parsing, e.g. "1,234.50"
            // without the symbol becomes "1234.50", which parses to 1234.5.
            String balanceStr = balance.AcctBal.replace(getString(R.string.rmb), "").replaceAll(",", "");
            String availableBalanceStr = balance.availableValue.replace(getString(R.string.rmb), "").replaceAll(",", "");
            KaopuniaoApp.getInstance().user.balance = Double.valueOf(balanceStr);
            KaopuniaoApp.getInstance().user.availableBalance = Double.valueOf(availableBalanceStr);

            // Redraws the balance line from the updated user fields.
            setBalanceData();
        }
    }
}
