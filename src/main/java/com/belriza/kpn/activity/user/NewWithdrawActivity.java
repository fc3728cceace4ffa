/*
 * Lets the user choose a bound bank card and withdraw money from their available balance. Each
 * resume reloads the card list, preselects the default card and appends a blank entry that stands
 * for "add card". Submitting, binding a card and deleting a card each start a server request, and
 * onRequestSuccess dispatches the replies by URL. Cash and bind replies are forwarded as a second
 * CHINAPNR_PUBLIC_REQUEST call, and its HTML reply opens in WebViewActivity. Because both flows
 * share that one reply, the isAddBankCard flag decides which web view opens, and isGotoCashWebview
 * makes the next resume refresh the balance.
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
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.BankCardAdapter;
import com.belriza.kpn.entity.BankCard;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Balance;
import com.belriza.kpn.http.data.BalanceData;
import com.belriza.kpn.http.data.BankCardList;
import com.belriza.kpn.http.data.BindBankCardThirdData;
import com.belriza.kpn.http.data.CashThirdData;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class NewWithdrawActivity extends BaseActivity implements View.OnClickListener, BankCardAdapter.OnBankSelectClickListener, BankCardAdapter.OnBankAddClickListener, BankCardAdapter.OnBankDeleteClickListener {

    private static final int REQUESTCODE_ADD_BANK_CARD = 1;

    private TextView txtAmountRemain;
    private SwipeListView listView;
    private BankCardAdapter adapter;

    private EditText editAmount;
    private List<BankCard> bankCardList;

    /**
     * Card the withdrawal goes to. It is set from the default card when the list loads, or by a
     * tap. While it is null, submit shows a toast instead of sending a request.
     */
    private BankCard currSelectBankCard;

    /**
     * Card whose server delete is in flight. It is removed from the local list only when
     * CARD_DELETE succeeds.
     */
    private BankCard deleteBankCard;

    private double withdrawAmount = 0;

    /**
     * True from CARD_BIND success until the next CHINAPNR_PUBLIC_REQUEST reply. That reply then
     * opens the add-card web view instead of the cash one.
     */
    private boolean isAddBankCard = false;

    /**
     * Set when the cash web view is started, so the next onResume also fetches the balance.
     * onResume clears it after one use.
     */
    private boolean isGotoCashWebview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_new_withdraw);
        addTitleView(true, null, getString(R.string.withdraw));
        initView();
        setBalanceData();
    }

    @Override
    protected void onResume() {
        // The list is fetched on every resume, so a card bound in the web view shows up on return.
        httpRequest(HttpRequestFactory.createGetCardListRequest());
        if (isGotoCashWebview) {
            httpRequest(HttpRequestFactory.createBalanceRequest());
            isGotoCashWebview = false;
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reads availableBalance from the app-wide user. It runs once at creation and again after each
     * BALANCE reply.
     */
    private void setBalanceData() {
        SpannableString spanString = new SpannableString(getString(R.string.amount_remain, CommonUtils.get2DecimalValue(getKaopuniaoApp().user.availableBalance.doubleValue())));
        // Both spans run from character 8 to the end, which assumes the formatted amount_remain
        // text puts the amount at index 8. A text shorter than 8 characters would make setSpan
        // throw.
        spanString.setSpan(new RelativeSizeSpan(1.2f), 8, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 8, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtAmountRemain.setText(spanString);
    }

    private void initView() {

        txtAmountRemain = (TextView) findViewById(R.id.amount_remain);

        listView = (SwipeListView) findViewById(R.id.listview);
        // Width of the row part revealed by swiping, where the delete action sits.
        listView.setRightViewWidth(getResources().getDimensionPixelSize(R.dimen.space_eighty));

        // The activity fills all four constructor arguments, matching the context and the three
        // adapter listener interfaces it implements.
        adapter = new BankCardAdapter(this, this, this, this);

        listView.setAdapter(adapter);

        editAmount = (EditText) findViewById(R.id.amount);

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
                        UIUtils.showToast(R.string.withdraw_amount_too_large);
                    }
                }
            }
        });

        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String strAmount = editAmount.getText().toString().trim();
                if (StringUtils.isEmpty(strAmount)) {
                    UIUtils.showToast(R.string.withdraw_amount_cannot_empty);
                } else if ("0".equals(strAmount) || "0.".equals(strAmount) || "0.0".equals(strAmount)) {
                    UIUtils.showToast(R.string.withdraw_amount_cannot_zero);
                } else {
                    withdrawAmount = Double.valueOf(strAmount);
                    // The balance check runs before the card check, so an oversized amount is
                    // reported even when no card is chosen.
                    if (withdrawAmount > getKaopuniaoApp().user.availableBalance) {
                        UIUtils.showToast("提现金额不能大于账户余额");
                    } else if (currSelectBankCard == null) {
                        UIUtils.showToast(R.string.withdraw_must_select_bank);
                    } else {
                        // The amount goes out as the trimmed text rounded by get2DecimalValue, not
                        // as the parsed double.
                        httpRequest(HttpRequestFactory.createCashRequest(currSelectBankCard.bankCardId, CommonUtils.get2DecimalValue(strAmount)));
                    }
                }
                break;
        }
    }

    @Override
    public void onBankAddClick() {
        // Binding is two-step: the CARD_BIND reply supplies the fields for the public request,
        // whose HTML then opens the add-card web view.
        httpRequest(HttpRequestFactory.createCardBindRequest());
    }

    @Override
    public void onBankSelectClick(BankCard bankCard) {
        currSelectBankCard = bankCard;
        // Marks the tapped card, and only it, as default in memory only.
        for (BankCard card : bankCardList) {
            card.isDefault = 0;
        }
        bankCard.isDefault = 1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBankDeleteClick(BankCard bankCard) {
        // The default card is never deleted from here; a notice dialog is shown instead. For any
        // other card, the local list changes only after the server confirms.
        if (bankCard.isDefault()) {
            DialogUtils.showDeleteBankcardNoticeDialog(this);
        } else {
            deleteBankCard = bankCard;
            httpRequest(HttpRequestFactory.createCardDeleteRequest(bankCard.bankCardId));
        }
    }

    private void setCanNotDeletePosition() {
        int deletePosition = 0;
        for (int i = 0; i < bankCardList.size(); i++) {
            if (bankCardList.get(i).isDefault()) {
                deletePosition = i;
                break;
            }
        }
        listView.setCanNotDeletePosition(deletePosition);
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        // Replies are told apart only by their URL constant. A URL that matches no branch is
        // ignored.
        if (url.equals(HttpUrl.CARD_LIST)) {
            BankCardList bankCardList = (BankCardList) data;
            this.bankCardList = bankCardList.data;
            // a user without bound cards may get no list at all
            if (this.bankCardList == null) {
                this.bankCardList = new ArrayList<BankCard>();
            }
            if (this.bankCardList != null && !this.bankCardList.isEmpty()) {
                // The first default card found becomes the selection. If no card is default,
                // currSelectBankCard keeps its previous value, which may be null.
                for (BankCard card : this.bankCardList) {
                    if (card.isDefault()) {
                        currSelectBankCard = card;
                        break;
                    }
                }
            }
            // trailing empty entry is the "add card" item
            this.bankCardList.add(new BankCard());
            // The adapter receives the same list object, placeholder included, so later removals
            // and flag changes on bankCardList only need a notify.
            adapter.setDataAndNotify(this.bankCardList);
        } else if (url.equals(HttpUrl.CARD_BIND)) {
            // The flag is set before the request is forwarded, so the public reply that follows is
            // routed to the add-card branch.
            isAddBankCard = true;
            BindBankCardThirdData thirdData = (BindBankCardThirdData) data;
            httpRequest(HttpRequestFactory.createChinapnrForBindBankCardRequest(thirdData.data.UsrCustId, thirdData.data.BgRetUrl, thirdData.data.ChkValue, thirdData.data.MerCustId, thirdData.data.MerPriv, thirdData.data.Version, thirdData.data.CmdId));
        } else if (url.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
            // Both branches start WebViewActivity with the returned HTML and differ only in the
            // started_from value. Neither finishes this activity, so the user returns here and
            // onResume reloads the cards.
            if (isAddBankCard) {
                isAddBankCard = false;
                String webContent = (String) data;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("started_from", VALUE_STARTED_FROM_ADD_BANKCARD);
                intent.putExtra("web_content", webContent);
                startActivity(intent);
            } else {
                isGotoCashWebview = true;
                String webContent = (String) data;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("started_from", VALUE_STARTED_FROM_CASH);
                intent.putExtra("web_content", webContent);
                startActivity(intent);
            }
        } else if (url.equals(HttpUrl.CASH)) {
            // Cleared so the cash flow's public reply cannot be mistaken for a bind reply.
            isAddBankCard = false;
            CashThirdData thirdData = (CashThirdData) data;
            httpRequest(HttpRequestFactory.createChinapnrForCashRequest(thirdData.data.UsrCustId, thirdData.data.CharSet, thirdData.data.BgRetUrl, thirdData.data.TransAmt, thirdData.data.RetUrl, thirdData.data.OpenAcctId, thirdData.data.ServFee, thirdData.data.ServFeeAcctId, thirdData.data.Remark, thirdData.data.OrdId, thirdData.data.ChkValue, thirdData.data.MerCustId, thirdData.data.MerPriv, thirdData.data.Version, thirdData.data.CmdId, thirdData.data.ReqExt));

        } else if (url.equals(HttpUrl.BALANCE)) {
            BalanceData balanceData = (BalanceData) data;
            Balance balance = balanceData.data;
            // The currency text and thousands commas are stripped before parsing. For example, the
            // currency text followed by "1,234.50" becomes "1234.50", which Double.valueOf
            // accepts.
            String AcctBal = balance.AcctBal.replace(getString(R.string.rmb), "").replaceAll(",", "");
            String availableValue = balance.availableValue.replace(getString(R.string.rmb), "").replaceAll(",", "");
            // Writing to the app-wide user lets other screens see the new figures, and
            // setBalanceData redraws this one from them.
            KaopuniaoApp.getInstance().user.balance = Double.valueOf(AcctBal);
            KaopuniaoApp.getInstance().user.availableBalance = Double.valueOf(availableValue);
            setBalanceData();
        } else if (url.equals(HttpUrl.CARD_DELETE)) {
            // remove drops the matching entry from the shared list, and the trailing add-card
            // placeholder stays last. hiddenAll closes any row left swiped open.
            bankCardList.remove(deleteBankCard);
            adapter.notifyDataSetChanged();
            listView.hiddenAll();
        }
    }
}
