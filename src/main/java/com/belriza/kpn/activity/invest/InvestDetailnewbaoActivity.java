/*
 * Shows one bao product's detail and drives buying it from the bottom button. A detail request,
 * sent on create and again on every resume, fills loanBaobao and loanBaoDetail. Its response
 * paints the views and rebuilds the button, and the button's text then decides what a tap does:
 * log in, open the third-party account, buy, or continue an unpaid order. Boolean flags set before
 * a request or before a screen starts tell a later response or resume which step comes next. Every
 * server reply arrives through onRequestSuccess, keyed by request URL.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.entity.LoanBaoDetail;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanBaoDetailData;
import com.belriza.kpn.http.data.LoanBaobao;
import com.belriza.kpn.http.data.OpenPlatformThirdData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.ShareUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.utils.UIUtils;

public class InvestDetailnewbaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; only a login result is acted on in
     * onActivityResult.
     */
    private static final int REQUESTCODE_LOGIN = 1;
    private static final int REQUESTCODE_GOTO_INVEST = 2;
    /**
     * Bao id of the unpaid order chosen in the dialog, kept so the buy screen gets that id rather
     * than this page's own.
     */
    private long baoIdForPay;

    private TextView planAmount, fixProfit, floatProfit, discount, Investmin, Investmax, baoDuration, durationrate, baorate;
    private TextView startendDate, InvestCount;
    private CheckBox checkBox;
    /**
     * Whole detail reply: the product in bao and, when present, the user's order in tender. Every
     * detail reply replaces it, including one fetched to pay another bao.
     */
    private LoanBaobao loanBaobao;
    private LoanBaoDetail loanBaoDetail;
    /**
     * loanBaoId comes from the baoId extra and is used for sharing and to match an unpaid order;
     * loanId comes from the id extra and is what the detail and the web pages are requested by.
     */
    private long loanBaoId;
    private long loanId;
    private Button btnButtom;
    private View floatprofitlayout, floatprofitview;
    private String titledes;
    private boolean isOpenPlatform = false;//判断是否点击的为开通第三方，true：是
    private TextView labelOpenOtherPlatform;
    /**
     * Set when the open-account flow starts; the next resume while logged in refetches user info
     * once to see whether opening succeeded.
     */
    private boolean isGotoOpenChinapnr = false;
    /**
     * Set before the buy screen starts; the next detail reply then asks for the balance and clears
     * it.
     */
    private boolean isGotoInvest = false;
    private boolean isGetDetailForPay = false;//是否是去投资详情的标志位
    private boolean isClickDialogPay = false;//是否在直接投资的时候触发弹框的是否默认支付的无标记。
    /**
     * Set by a successful login result; the next detail reply runs the bottom-button action once
     * and clears it.
     */
    private boolean isBuyAfterLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both ids are 0 when their extra is missing.
        loanId = intent.getLongExtra("id", 0);
        loanBaoId = intent.getLongExtra("baoId", 0);
        titledes = intent.getStringExtra("title");
        // The detail is requested before the layout is set; onResume, which follows onCreate,
        // requests it again.
        requestLoanBaoDetail();
        addTitleViewWithImageBtn(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBack();
            }
        }, titledes, R.drawable.title_share_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.showShare(InvestDetailnewbaoActivity.this, "靠谱安全透明的互联网理财平台，投资结构化理财收益最高可达30%", "靠谱理财-靠谱校友，财富管理专家帮您理财，创新跨类资产量化配置，第三方资金托管，顶级天使机构联想投资，让您放心理财，专业安全，投得放心，投得舒心。",
                        "http://wx.app-host.example/#/kpb/detail/" + loanBaoId);
            }
        });
        addContentView(R.layout.activity_invest_detailnewbao);
        initView();
    }


    /**
     * 重写返回事件
     */
    public void onBackPressed() {
        pressBack();
    }

    /**
     * 点击返回时传递给上一个页面一个值。
     */
    private void pressBack() {
        // loanBaoDetail is null until the first detail response arrives; the caller then gets no
        // amount.
        try {
            String amount = loanBaoDetail != null ? loanBaoDetail.availableAmount : null;
            // 设置一个resultCode=-1
            Intent data = new Intent();
            //将你想要传递的数据传递
            data.putExtra("negative", amount);
            // The caller sees a successful result that carries the remaining available amount.
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Requests by loanId, not loanBaoId; the reply is handled in onRequestSuccess under
     * LOAN_BAO_DETAIL.
     */
    private void requestLoanBaoDetail() {
        httpRequest(HttpRequestFactory.createLoanBaoDetailRequest(loanId));
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume brings the page, the button and the pending flags up to date
        // after returning from login, buying or a web page.
        requestLoanBaoDetail();
        if (isGotoOpenChinapnr && KaopuniaoApp.getInstance().isLogin()) {//开通存管结束之后，查询是否授权成功
            httpRequest(HttpRequestFactory.createGetUserInfoRequest());
            isGotoOpenChinapnr = false;
        }
        super.onResume();
    }

    // 相应的Activity回调函数
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, the buy action continues without a second tap once the detail
        // that onResume requests arrives: that one carries the user's own order and rebuilds the
        // button for the new user.
        if (resultCode == RESULT_OK) {// 只有登录成功后跳转到该界面，如果已开通则不显示立即开通按钮
            // Results from the buy screen carry nothing used here; what follows a purchase runs
            // through the resume refresh.
            if (requestCode == REQUESTCODE_LOGIN) {
                isBuyAfterLogin = true;
            }
        }
    }


    /**
     * 初始化布局
     */
    private void initView() {
        // Only finds views and wires clicks; the texts are filled by setViewData once a detail
        // arrives.
        labelOpenOtherPlatform = (TextView) findViewById(R.id.open_platform_label);
        baorate = (TextView) findViewById(R.id.newbao_rate);
        durationrate = (TextView) findViewById(R.id.newbao_durationrate);
        planAmount = (TextView) findViewById(R.id.newbao_planamount);
        baoDuration = (TextView) findViewById(R.id.newbao_duration);
        startendDate = (TextView) findViewById(R.id.newbao_startend_date);
        Investmax = (TextView) findViewById(R.id.newbao_max);
        Investmin = (TextView) findViewById(R.id.newbao_min);
        InvestCount = (TextView) findViewById(R.id.newbao_investnum);
        btnButtom = (Button) findViewById(R.id.newbao_invest);
        checkBox = (CheckBox) findViewById(R.id.procotol_checkbox);
        fixProfit = (TextView) findViewById(R.id.newbao_fixprofit);
        floatProfit = (TextView) findViewById(R.id.newbao_floatprofit);
        discount = (TextView) findViewById(R.id.newbao_discount);
        floatprofitlayout = findViewById(R.id.newbao_floatprofit_layout);
        floatprofitview = findViewById(R.id.newbao_floatprofit_view);
        findViewById(R.id.newbao_fixprofit_layout).setOnClickListener(this);
        findViewById(R.id.newbao_floatprofit_layout).setOnClickListener(this);
        findViewById(R.id.newbao_discount_layout).setOnClickListener(this);
        findViewById(R.id.procotol).setOnClickListener(this);
        btnButtom.setOnClickListener(this);
    }


    /**
     * 初始化数据，但是呢按钮部分需要重新设置一下。
     */
    private void setViewData() {
        // Needs a non-null loanBaoDetail; it is called only from the detail reply, after the title
        // check.
        baoDuration.setText(loanBaoDetail.repayTimeLimit + loanBaoDetail.repayTimeTypeName);


        startendDate.setText(loanBaoDetail.formattedStartTime + "至" + loanBaoDetail.formattedEndTime);
        // The currency sign is stripped before formatting and 元 appended, so a limit of ￥100 shows
        // as getDecimalValu("100") followed by 元.
        Investmin.setText(CommonUtils.getDecimalValu(loanBaoDetail.formattedInvestMinLimit.replace("￥", ""))+"元");
        Investmax.setText(CommonUtils.getDecimalValu(loanBaoDetail.formattedInvestMaxLimit.replace("￥", ""))+"元");
        planAmount.setText(CommonUtils.getDecimalValu(loanBaoDetail.formattedAmount.replace("￥", ""))+"元");
        InvestCount.setText(loanBaoDetail.investedCount + "人");
        fixProfit.setText("详情");
        discount.setText("详情");

        // Only the string "1" counts as a floating rate, and hasFloatingRate must not be null.
        if (loanBaoDetail.hasFloatingRate.equals("1")) {//baorate是指百分点左右的字体是大字体,durationrate指百分点左右的字体
            // The span runs from 0 to length minus 1, so every character but the last is enlarged
            // by 2.0; for "12%" the span is 0 to 2 and "12" is enlarged.
            TextViewUtils.setRelativeSize(baorate, loanBaoDetail.formattedFloatingRate, (float) 2.0, 0, loanBaoDetail.formattedFloatingRate.length() - 1);
            durationrate.setText("最高（年化）~ " + loanBaoDetail.formattedApplyRate + "稳盈（年化）");
            // The floating-profit row and its divider show only in this case; the else branch
            // hides them again when a refresh drops the floating rate.
            floatprofitlayout.setVisibility(View.VISIBLE);
            floatprofitview.setVisibility(View.VISIBLE);
            floatProfit.setText("详情");
        } else {
            TextViewUtils.setRelativeSize(baorate, loanBaoDetail.formattedApplyRate, (float) 2.0, 0, loanBaoDetail.formattedApplyRate.length() - 1);
            durationrate.setText("稳盈（年化）");
            floatprofitlayout.setVisibility(View.GONE);
            floatprofitview.setVisibility(View.GONE);
        }

        // Called last so the button reflects the latest state name and login status.
        setBottomButton();
    }


    /**
     * Sets the button's text, enabled and selected state and the label above it.
     * handleBottomButton branches on the exact button text, so the texts set here must match the
     * ones it compares.
     */
    private void setBottomButton() {
        //先判断是否在抢购中：
        //1.在抢购中，未登录，立即购买
        //2.在抢购中，登录，未开通第三方，立即开通第三方
        //3.在抢购中，登录，已经开通第三方，是否有借款在提交中，已结清
        //4.不在抢购中，显示当前状态

        //非抢购中显示的状态

        if (!"抢购中".equals(loanBaoDetail.stateName)) {
            labelOpenOtherPlatform.setVisibility(View.GONE);
            btnButtom.setText(loanBaoDetail.stateName);
            btnButtom.setEnabled(false);
            btnButtom.setSelected(true);

        } else if ("抢购中".equals(loanBaoDetail.stateName)) {
            if (!KaopuniaoApp.getInstance().isLogin()) {//未登录，显示立即购买,默认状态
                labelOpenOtherPlatform.setVisibility(View.GONE);
                btnButtom.setText("立即购买");
                btnButtom.setEnabled(true);
                btnButtom.setSelected(false);
            } else if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {//已登录,显示立即开通第三方
                labelOpenOtherPlatform.setVisibility(View.VISIBLE);
                labelOpenOtherPlatform.setText(R.string.invest_open_platform_label);
                btnButtom.setText("立即开通");
                btnButtom.setEnabled(true);
                btnButtom.setSelected(false);
            } else {
                // A null or empty loanState lands in the blocked branch, as does any value other
                // than the three listed.
                String loanState = getKaopuniaoApp().user.loanState;
                if (!StringUtils.isEmpty(loanState) && (loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清"))) {
                    labelOpenOtherPlatform.setVisibility(View.GONE);
                    btnButtom.setEnabled(true);
                    btnButtom.setSelected(false);
                    btnButtom.setText("立即购买");
                } else {
                    btnButtom.setText("立即购买");
                    labelOpenOtherPlatform.setVisibility(View.VISIBLE);
                    labelOpenOtherPlatform.setText(R.string.invest_cannot_label);
                    // Disabled and selected, as in the not-on-sale case.
                    btnButtom.setEnabled(false);
                    btnButtom.setSelected(true);
                }
            }
        }
    }


    /**
     * Runs for a logged-in tap once a detail has arrived, or right after login through
     * isBuyAfterLogin. With the agreement box unticked, neither buying nor opening goes ahead.
     */
    private void handleBottomButton() {
        String text = btnButtom.getText().toString().trim();
        if (!checkBox.isChecked()) {//协议未勾上
            UIUtils.showToast(R.string.must_agree_loan_person_protocol);
        } else {
            //立即开通就转到第三方的界面进行开户
            if (text.equals("立即购买") && (checkBox.isChecked())) {//跳转到投资购买界面
                // With no order on record, a fresh purchase starts without a preset amount.
                if (loanBaobao.tender != null) {
                    if (loanBaobao.tender.isUnPayTender) {//未支付的逻辑
                        // An unpaid order on this same bao resumes in the buy screen with its
                        // amount; one on another bao goes through the dialog.
                        if (loanBaoId == loanBaobao.tender.baoId) {
                            isGotoInvest = true;
                            Intent intent = new Intent(InvestDetailnewbaoActivity.this, InvestBuyActivity.class);
                            intent.putExtra("loanbaoinvest", loanBaoDetail);
                            intent.putExtra("id", loanId);
                            intent.putExtra("baoId", loanBaoId);
                            intent.putExtra("tender_AmountBao_Value", loanBaobao.tender.investAmount);
                            startActivityForResult(intent, REQUESTCODE_GOTO_INVEST);
                        } else {//弹框，点击支付的时候，再次去请求你一次列表页面的借款详情
                            showDialog();
                        }
                    }
                } else {
                    isGotoInvest = true;
                    Intent intent = new Intent(InvestDetailnewbaoActivity.this, InvestBuyActivity.class);
                    intent.putExtra("loanbaoinvest", loanBaoDetail);
                    intent.putExtra("id", loanId);
                    intent.putExtra("baoId", loanBaoId);
                    startActivityForResult(intent, REQUESTCODE_GOTO_INVEST);
                }
            } else if (text.equals("立即开通")) {//根据第三方情况，跳转到第三方和信贷
                isOpenPlatform = true;
                isGotoOpenChinapnr = true;
                httpRequest(HttpRequestFactory.createOpenAccountRequest());//开通第三方的请求。
            }
        }
    }


    /**
     * 弹框
     */
    private void showDialog() {
        // Shown only for a logged-in user with an order on record; otherwise the tap does nothing.
        if (getKaopuniaoApp().isLogin() && loanBaobao.tender != null) {
            DialogUtils.showInvestNotPayDialog(this, loanBaobao.tender.investAmount, new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onCancelClick() {
                    //如果是取消，则什么都不填，弹框会自动消失的，所以不用写代码
                }

                @Override
                public void onSubmitClick() {
                    isClickDialogPay = true;
                    isGetDetailForPay = true;
                    // The id is saved before the request because the reply replaces loanBaobao and
                    // its tender.
                    baoIdForPay = loanBaobao.tender.baoId;
                    // Fetched by the order's baoId; isGetDetailForPay routes the reply to the pay
                    // branch of onRequestSuccess.
                    httpRequest(HttpRequestFactory.createLoanBaoDetailRequest(loanBaobao.tender.baoId));
                }
            });
        }
    }


    //里面内容或者底部按钮的监听事件
    public void onClick(View v) {

        switch (v.getId()) {
            // A disabled button gets no clicks, so only the enabled button states reach this case.
            case R.id.newbao_invest://判断登录的情况，如果登录就需要判断处于投标中的情况
                if (!getKaopuniaoApp().isLogin()) {//如果未登录，就跳转到登录界面
                    Intent intent = new Intent(this, LoginActivity.class);
                    // After a successful login, the buy action resumes through onActivityResult
                    // and the next detail reply.
                    startActivityForResult(intent, REQUESTCODE_LOGIN);
                    return;
                } else if (loanBaoDetail != null) {// 详情未到时不知能否购买
                    handleBottomButton();
                }
                break;

            case R.id.newbao_fixprofit_layout:
                Intent intentprofit = new Intent(this, WebViewActivity.class);
                intentprofit.putExtra("id", loanId);
                // started_from selects the page WebViewActivity shows for this bao: 14 protocol,
                // 15 fixed profit, 16 floating profit, 17 discount. The id is the one the detail is
                // requested by, known before the detail arrives.
                intentprofit.putExtra("started_from", 15);
                startActivity(intentprofit);
                break;
            case R.id.newbao_floatprofit_layout:
                Intent intentfloat = new Intent(this, WebViewActivity.class);
                intentfloat.putExtra("id", loanId);
                intentfloat.putExtra("started_from", 16);
                startActivity(intentfloat);
                break;
            case R.id.newbao_discount_layout:
                Intent intentdis = new Intent(this, WebViewActivity.class);
                intentdis.putExtra("id", loanId);
                intentdis.putExtra("started_from", 17);
                startActivity(intentdis);
                break;
            case R.id.procotol:
                Intent intentpro = new Intent(this, WebViewActivity.class);
                intentpro.putExtra("id", loanId);
                intentpro.putExtra("started_from", 14);
                startActivity(intentpro);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object response) {
        // Every detail reply, whether from the page refresh or from the dialog, replaces both
        // fields first.
        if (requestUrl.equals(HttpUrl.LOAN_BAO_DETAIL)) {
            loanBaobao = ((LoanBaoDetailData) response).date;
            loanBaoDetail = loanBaobao.bao;
            // The pay branch needs both an order in the reply and the flag the dialog sets.
            if (loanBaobao.tender != null && isGetDetailForPay) {///有未支付则跳转到预支付的界面，有支付则直接跳转到预支付,此时上个页面进去为true
                //前面有判断这个loanBaobao.tender != null 的情况
                LoanBaobao baobaoForPay = ((LoanBaoDetailData) response).date;
                LoanBaoDetail loanBao = baobaoForPay.bao;
                // An empty title means the bao was not found, and the page closes.
                if (StringUtils.isEmpty(loanBao.title)) {
                    UIUtils.showToast("借款不存在");
                    finish();
                } else {
                    isGotoInvest = true;
                    Intent intent = new Intent(InvestDetailnewbaoActivity.this, InvestBuyActivity.class);
                    intent.putExtra("loanbaoinvest", loanBao);
                    // baoIdForPay, not loanBaoId, so the buy screen works on the order's own bao;
                    // no id extra is passed here.
                    intent.putExtra("baoId", baoIdForPay);
                    Log.e("tag", "baoIdForPay  " + baoIdForPay);
                    intent.putExtra("tender_AmountBao_Value", baobaoForPay.tender.investAmount);
                    startActivityForResult(intent, REQUESTCODE_GOTO_INVEST);
                    // The views are not repainted in this branch; the resume refresh on return
                    // does that.
                    isGetDetailForPay = false;
                }
            } else {
                if (StringUtils.isEmpty(loanBaoDetail.title)) {
                    UIUtils.showToast("借款不存在");
                    finish();
                } else {
                    setViewData();
                    if (isGotoInvest) {//说明跳转到详情页面查询用户余额是否足够再决定是否冲值
                        httpRequest(HttpRequestFactory.createBalanceRequest());
                        isGotoInvest = false;
                    }
                    if (isBuyAfterLogin) {
                        isBuyAfterLogin = false;
                        handleBottomButton();
                    }
                }
            }
        } else if (requestUrl.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
            // Open-account flow: the page is shown and this screen stays, so its resume can check
            // the new account.
            if (isOpenPlatform) {
                isOpenPlatform = false;
                String webContent = (String) response;
                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra("started_from", VALUE_STARTED_FROM_OPEN_PLATFORM);
                webIntent.putExtra("web_content", webContent);
                startActivity(webIntent);
            } else {
                // Any other depository reply is shown as an invest page and this screen closes.
                String webContent = (String) response;
                Intent intentData = new Intent(this, WebViewActivity.class);
                intentData.putExtra("started_from", VALUE_STARTED_FROM_INVEST);
                intentData.putExtra("web_content", webContent);
                startActivity(intentData);
                finish();
            }
        } else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
            UserInfo userInfo = (UserInfo) response;
            // Only userState is copied into the app user before the button is rebuilt.
            KaopuniaoApp.getInstance().user.userState = userInfo.user.userState;
            setBottomButton();
        } else if (requestUrl.equals(HttpUrl.OPEN_ACCOUNT)) {
            OpenPlatformThirdData data = (OpenPlatformThirdData) response;
            // data.data from the open-account reply is the input of the depository request whose
            // reply lands in the CHINAPNR_PUBLIC_REQUEST branch.
            httpRequest(HttpRequestFactory.createChinapnrForOpenPlatformRequest(data.data));
        }
    }


}
