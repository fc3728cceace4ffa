/*
 * Shows a loan calculator screen with a banner carousel, a repayment or overdue tip and a borrow
 * button whose label and target depend on the signed-in user's loan state. onCreate builds the
 * views and sends a banner request plus amount, rate and term list requests for the current
 * loanCategory; onRequestSuccess stores each reply and doNext enables the two seek bars only once
 * all three lists are present. Moving a seek bar updates amountValue or durationValue, and
 * onProgressChanged then recomputes the monthly payment, total repayment and net income. onResume
 * and the user-info reply refresh the tip, the borrow view and the button text from the cached
 * KaopuniaoApp user, and login screens report back through onActivityResult.
 */
package com.belriza.kpn.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.adapter.HomeBannerAdapter;
import com.belriza.kpn.entity.Amount;
import com.belriza.kpn.entity.Rate;
import com.belriza.kpn.entity.Term;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.AmountListData;
import com.belriza.kpn.http.data.Banner;
import com.belriza.kpn.http.data.BannerData;
import com.belriza.kpn.http.data.RateListData;
import com.belriza.kpn.http.data.TermListData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.IndicatorView;
import com.belriza.kpn.view.viewflow.BannerView;
import com.belriza.kpn.view.viewflow.ViewFlow;

import java.util.List;

public class ZhuankedaiLoanActivity extends BaseActivity implements View.OnClickListener,
        HomeBannerAdapter.OnBannerClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Request code for the login started from the borrow button; a RESULT_OK reply re-labels the
     * button and continues into loan().
     */
    private static final int REQUESTCODE_LOGIN_LOAN = 3000;

    /**
     * Request code whose RESULT_OK reply opens MyLoanActivity.
     */
    private static final int REQUESTCODE_LOGIN_REPAY = 3001;

    /**
     * Request code for the login started from the apply-now button.
     */
    private static final int REQUEST_CODE_LOGIN_FOR_APPLY_NOW = 3003;

    private TextView txtLoanAmount;

    private TextView txtLoanDuration;

    private TextView txtNeedPayAll;

    private TextView txtNeedPayEachMonth;

    private TextView txtIncomeAmount;

    private SeekBar seekbarAmount;

    private SeekBar seekbarDuration;

    private BannerView bannerView;

    private IndicatorView bannerIndicator;

    private HomeBannerAdapter bannerAdapter;

    private View bannerLayout;

    private View bannerLoadingView;

    private View homeLoanTipView;

    private View homeOverdueTipView;

    private View noBorrowView;

    private View hasBorrowView;

    private TextView txtHomeLoanTip;

    private TextView txtHomeOverdueTip;

    private TextView txtBorrow;

    private List<Amount> amountList;

    private List<Term> durationList;

    private List<Rate> rateList;

    /**
     * Parsed amount of the selected list entry; 0 means nothing chosen yet, which makes
     * onProgressChanged show "0.00" in all three result fields.
     */
    private float amountValue = 0;

    /**
     * Term length taken from Term.timeLimit and used as the period count n in the repayment
     * formula; 0 also forces the "0.00" results.
     */
    private int durationValue = 0;

    /** 借款种类，按当前应用取值 */
    private int loanCategory = 0;

    /**
     * loanCategory must be set before the three list requests, because each sends it; any other
     * app value leaves it at 0.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ResConfig.get().currentAPP == ResConfig.APP_ZHUANKEDAI) {
            loanCategory = 2;
        } else if (ResConfig.get().currentAPP == ResConfig.APP_MBB) {
            loanCategory = 4;
        }
        addTitleView(false, null, getString(R.string.zhuankedai_loan_title));
        addContentView(R.layout.activity_loan_tab_zhuankedai);

        initLoanView();

        setHomeTip();

        setBorrowButtonText();

        httpRequest(HttpRequestFactory.createBannerRequest(), false);

        // The three list replies can arrive in any order; each one calls doNext, which does
        // nothing until the other two are stored.
        httpRequest(HttpRequestFactory.amountList(loanCategory));
        httpRequest(HttpRequestFactory.rateList(loanCategory));
        httpRequest(HttpRequestFactory.termList(loanCategory));
    }

    /**
     * Refreshes the views from the cached user at once, then for signed-in users asks for fresh
     * user info, whose reply refreshes the same three views again.
     */
    protected void onResume() {
        super.onResume();
        setBorrowView();
        setBorrowButtonText();
        setHomeTip();
        if (KaopuniaoApp.getInstance().isLogin()) {
            httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUESTCODE_LOGIN_LOAN:
            // A cancelled login leaves the screen unchanged; only RESULT_OK goes on.
            if (resultCode == Activity.RESULT_OK) {
                setBorrowButtonText();
                loan();
            }
            break;
        case REQUESTCODE_LOGIN_REPAY:
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(this, MyLoanActivity.class));
            }
            break;
        default:
            break;
        }
    }

    /**
     * The has-borrow view shows only for a signed-in user whose loanState is one of the five
     * literals listed; an empty or any other state, or no sign-in, shows the no-borrow view.
     */
    private void setBorrowView() {
        if (KaopuniaoApp.getInstance().isLogin()) {
            String loanState = getKaopuniaoApp().user.loanState;
            if (StringUtils.isEmpty(loanState)) {
                hasBorrowView.setVisibility(View.GONE);
                noBorrowView.setVisibility(View.VISIBLE);
            } else {
                if (loanState.equals("审核中") || loanState.equals("审核未通过") || loanState.equals("竞标中")
                        || loanState.equals("已满标") || loanState.equals("还款中")) {
                    hasBorrowView.setVisibility(View.VISIBLE);
                    noBorrowView.setVisibility(View.GONE);
                } else {
                    hasBorrowView.setVisibility(View.GONE);
                    noBorrowView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            hasBorrowView.setVisibility(View.GONE);
            noBorrowView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows at most one tip: a positive overdueDays wins over a coming payment, and a payment tip
     * also needs nextPaymentAmount to differ from the exact string "0.00".
     */
    private void setHomeTip() {
        if (!KaopuniaoApp.getInstance().isLogin()) {
            homeLoanTipView.setVisibility(View.GONE);
            homeOverdueTipView.setVisibility(View.GONE);
        } else {
            User user = KaopuniaoApp.getInstance().user;

            if (user.overdueDays > 0) {
                // 逾期提示信息
                homeLoanTipView.setVisibility(View.GONE);
                homeOverdueTipView.setVisibility(View.VISIBLE);
                txtHomeOverdueTip
                        .setText(KaopuniaoApp.getInstance().getString(R.string.home_overdue_format, user.overdueDays));
            } else if (user.nextPaymentDays > 0 && !"0.00".equals(user.nextPaymentAmount)) {
                // 借款提醒信息
                homeLoanTipView.setVisibility(View.VISIBLE);
                homeOverdueTipView.setVisibility(View.GONE);
                txtHomeLoanTip.setText(KaopuniaoApp.getInstance().getString(R.string.home_loan_tip_format,
                        user.nextPaymentDays, user.nextPaymentAmount));
            } else {
                homeLoanTipView.setVisibility(View.GONE);
                homeOverdueTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <li>未登录，或尚无借款、未提交、已结清，显示 “我要借款”
     * <li>还款中，显示 “我要还款”
     * <li>其余状态，显示 “我的借款”
     */
    private void setBorrowButtonText() {
        // A signed-out user sees the same label as one with no loan, since loan() is only reached
        // after login.
        if (!KaopuniaoApp.getInstance().isLogin()) {
            txtBorrow.setText("我要借款");
        } else {
            String loanState = getKaopuniaoApp().user.loanState;
            if (StringUtils.isEmpty(loanState)) {
                txtBorrow.setText("我要借款");
            } else {
                if (loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清")) {
                    txtBorrow.setText("我要借款");
                } else if (loanState.equals("还款中")) {
                    txtBorrow.setText("我要还款");
                } else {
                    txtBorrow.setText("我的借款");
                }
            }
        }
    }

    /**
     * A null or empty list returns early, so the loading view stays visible and the banner layout
     * stays hidden.
     */
    private void setBannerView(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        final int size = banners.size();
        bannerAdapter = new HomeBannerAdapter(ZhuankedaiLoanActivity.this, banners);
        bannerAdapter.setOnBannerClickListener(ZhuankedaiLoanActivity.this);
        bannerView.setAdapter(bannerAdapter);
        // The side buffer is set to the real banner count, so the flow holds a buffer as wide as
        // the image set.
        bannerView.setSideBuffer(size); // 实际图片张数
        if (banners.size() > 1) {
            bannerIndicator.setVisibility(View.VISIBLE);
            bannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected,
                    size);
            bannerView.setDelayMillis(5000);
            // Starting far into the flow lets the carousel scroll backwards too; the indicator
            // uses position % size, so with 3 banners position 3000 maps to 3000 % 3 = 0, the
            // first dot.
            bannerView.setSelection(3000); // 设置初始位置
            bannerView.startAutoFlow(); // 启动自动播放
            bannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
                @Override
                public void onSwitched(View view, int position) {
                    // size is final so this listener can read it; the modulo keeps the checked dot
                    // within 0..size-1 however far the flow has moved.
                    bannerIndicator.setChecked(position % size);
                }
            });
        } else {
            // A single banner gets no indicator and no auto flow, and stays at position 0.
            bannerIndicator.setVisibility(View.GONE);
            bannerView.setSelection(0);
        }

        bannerLayout.setVisibility(View.VISIBLE);
        bannerLoadingView.setVisibility(View.GONE);
    }

    /**
     * 我要借款：黑名单用户提示无法借款；尚无借款、未提交、已结清时进入借款申请，其余状态进入我的借款
     */
    private void loan() {
        // 黑名单用户无法申请借款
        if (getKaopuniaoApp().user.isBlack) {
            // A blacklisted user only gets a toast, whatever the loan state.
            UIUtils.showToast(R.string.cannot_loan_toast);
        } else {
            String loanState = getKaopuniaoApp().user.loanState;
            // An empty state counts as no loan, as in setBorrowButtonText.
            if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清")) {

                startActivity(new Intent(ZhuankedaiLoanActivity.this, NewLoanApplyActivity.class));

            } else { // 审核中，审核未通过，竞标中，已满标，还款中 我的借款
                startActivity(new Intent(ZhuankedaiLoanActivity.this, MyLoanActivity.class));
            }
        }
    }

    @Override
    public void onBannerClick(Banner banner) {
        // Banners with an empty href are ignored; others open in WebViewActivity with the link in
        // the "web_url" extra.
        if (!StringUtils.isEmpty(banner.href)) {
            Intent intent = new Intent(ZhuankedaiLoanActivity.this, WebViewActivity.class);
            intent.putExtra("started_from", 11);
            intent.putExtra("web_url", banner.href);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.home_borrow:
            // Signed-out users are sent to login first; onActivityResult then carries on with
            // loan() under REQUESTCODE_LOGIN_LOAN.
            if (!getKaopuniaoApp().isLogin()) {
                startActivityForResult(new Intent(ZhuankedaiLoanActivity.this, LoginActivity.class),
                        REQUESTCODE_LOGIN_LOAN);
            } else {
                loan();
            }
            break;
        case R.id.apply_now:
            if (!KaopuniaoApp.getInstance().isLogin()) {
                startActivityForResult(new Intent(ZhuankedaiLoanActivity.this, LoginActivity.class),
                        REQUEST_CODE_LOGIN_FOR_APPLY_NOW);
            } else {
                applyNow();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Always starts a new application, whatever the loan state, passing the current loanCategory
     * so the apply screen matches the lists shown here.
     */
    private void applyNow() {
        Intent intent = new Intent(ZhuankedaiLoanActivity.this, NewLoanApplyActivity.class);
        intent.putExtra("is_start_new_loan", true);
        intent.putExtra("loan_category", loanCategory);
        startActivity(intent);
    }

    private void initLoanView() {
        txtNeedPayAll = (TextView) findViewById(R.id.need_pay_all);
        txtNeedPayEachMonth = (TextView) findViewById(R.id.need_pay_each_month);
        txtLoanAmount = (TextView) findViewById(R.id.loan_amount);
        txtLoanDuration = (TextView) findViewById(R.id.loan_duration);
        txtIncomeAmount = (TextView) findViewById(R.id.income_amount);
        seekbarAmount = (SeekBar) findViewById(R.id.amount_seekbar);
        seekbarDuration = (SeekBar) findViewById(R.id.duration_seekbar);
        Button applyNowBtn = (Button) findViewById(R.id.apply_now);

        applyNowBtn.setOnClickListener(this);
        seekbarAmount.setOnSeekBarChangeListener(this);
        seekbarDuration.setOnSeekBarChangeListener(this);

        // Both seek bars stay disabled until doNext has all three lists, so onProgressChanged
        // cannot index a null list from a user drag.
        seekbarAmount.setEnabled(false);
        seekbarDuration.setEnabled(false);

        bannerView = (BannerView) findViewById(R.id.banner_view);
        bannerIndicator = (IndicatorView) findViewById(R.id.banner_indicator);
        bannerLayout = findViewById(R.id.banner_layout);
        bannerLoadingView = findViewById(R.id.banner_loading_view);
        homeLoanTipView = findViewById(R.id.home_loan_layout);
        txtHomeLoanTip = (TextView) findViewById(R.id.home_loan_tip);
        homeOverdueTipView = findViewById(R.id.home_overdue_layout);
        txtHomeOverdueTip = (TextView) findViewById(R.id.home_overdue_tip);
        txtBorrow = (TextView) findViewById(R.id.home_borrow_text);
        findViewById(R.id.home_borrow).setOnClickListener(this);
        hasBorrowView = findViewById(R.id.has_borrow);
        noBorrowView = findViewById(R.id.no_borrow);

        // Fixes the banner at half the screen width, for example 1080 * 320 / 640 = 540 pixels;
        // multiplying before the integer division keeps the result exact.
        findViewById(R.id.banner_framelayout).setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, KaopuniaoApp.getInstance().screenWidth
                        * 320 / 640));

        TextView bottomLabel1 = (TextView) findViewById(R.id.bottom_label_1);
        TextView bottomLabel2 = (TextView) findViewById(R.id.bottom_label_2);
        TextView bottomLabel3 = (TextView) findViewById(R.id.bottom_label_3);
        TextView bottomLabel4 = (TextView) findViewById(R.id.bottom_label_4);
        TextView bottomLabel5 = (TextView) findViewById(R.id.bottom_label_5);

        if (ResConfig.get().currentAPP == ResConfig.APP_ZHUANKEDAI) {
            bottomLabel1.setText(R.string.zhuankedai_loan_label_1);
            bottomLabel2.setText(R.string.zhuankedai_loan_label_2);
            bottomLabel3.setText(R.string.zhuankedai_loan_label_3);
            bottomLabel4.setVisibility(View.GONE);
            bottomLabel5.setVisibility(View.GONE);

            // The spans use fixed character offsets 0-12 and 12-16, so this string resource must
            // be at least 16 characters long or setSpan throws.
            SpannableString labelSpan2 = new SpannableString(bottomLabel2.getText());
            labelSpan2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_grey_text)), 0, 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelSpan2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 12, 16,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomLabel2.setText(labelSpan2);

            SpannableString labelSpan3 = new SpannableString(bottomLabel3.getText());
            labelSpan3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_grey_text)), 0, 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This second span covers characters 20-30, so the third label needs at least 30
            // characters; characters 12-20 keep the view's own color.
            labelSpan3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 20, 30,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomLabel3.setText(labelSpan3);
        } else {
            bottomLabel1.setText(R.string.mbb_loan_label_1);
            bottomLabel2.setText(R.string.mbb_loan_label_2);
            bottomLabel3.setText(R.string.mbb_loan_label_3);
            bottomLabel4.setText(R.string.mbb_loan_label_4);
            bottomLabel5.setText(R.string.mbb_loan_label_5);
        }

        // The apply-now button background comes from ResConfig, so each app keeps its own button
        // style.
        applyNowBtn.setBackgroundResource(ResConfig.get().commonBtnResId);

        ImageView borrowBtnIcon = (ImageView) findViewById(R.id.home_borrow_icon);
        if (ResConfig.get().currentAPP == ResConfig.APP_ZHUANKEDAI) {
            borrowBtnIcon.setImageResource(R.drawable.home_borrow_icon_zhuankedai);
        } else if (ResConfig.get().currentAPP == ResConfig.APP_MBB) {
            borrowBtnIcon.setImageResource(R.drawable.home_borrow_icon_mbb);
        }

    }

    /**
     * Runs after each list reply and returns until all three lists are non-null, so the seek bars
     * are set up once the last reply lands, whatever the arrival order.
     */
    private void doNext() {
        if (amountList == null || rateList == null || durationList == null) {
            return;
        }
        seekbarAmount.setEnabled(true);
        seekbarDuration.setEnabled(true);
        // A maximum of size - 1 makes every progress value a valid list index; a list of 5 amounts
        // gives progress 0..4.
        seekbarAmount.setMax(amountList.size() - 1);
        seekbarDuration.setMax(durationList.size() - 1);
        seekbarAmount.setProgress(0);
        seekbarDuration.setProgress(0);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the bar that moved updates its own value; the other keeps its last value, so both
        // must be nonzero before real results show.
        switch (seekBar.getId()) {
        case R.id.amount_seekbar:
            final String amount = amountList.get(progress).amount;
            txtLoanAmount.setText(amount);
            // The amount text is parsed as a float, so a non-numeric entry throws
            // NumberFormatException here.
            amountValue = Float.valueOf(amount);
            break;
        case R.id.duration_seekbar:
            final Term trem = durationList.get(progress);
            txtLoanDuration.setText(trem.desc);
            durationValue = trem.timeLimit;
            break;

        default:
            break;
        }

        if (amountValue == 0 || durationValue == 0) {
            txtIncomeAmount.setText("0.00");
            txtNeedPayAll.setText("0.00");
            txtNeedPayEachMonth.setText("0.00");
        } else {
            // Only the first rate in rateList is used, as the rate per period, whatever amount or
            // term is chosen.
            double rateValue = Float.valueOf(rateList.get(0).rate);
            double fee;
            if (ResConfig.get().currentAPP == ResConfig.APP_MBB) {
                // The fee is a flat 5% of the amount for APP_MBB; for example 1000 gives 50 and an
                // income of 950.
                fee = amountValue * 0.05;
            } else {
                // For other apps the fee is 2% of the amount per period; 1000 over 12 periods
                // gives 1000 * 0.02 * 12 = 240 and an income of 760.
                fee = amountValue * 0.02 * durationValue;
            }
            // 等额本息每月还款额
            double monthResult = amountValue * ((rateValue * Math.pow(1 + rateValue, durationValue)) / (Math.pow(1
                    + rateValue, durationValue) - 1));
            // The total is built from the unrounded monthly value, so it can differ by a few cents
            // from the shown monthly figure times n; the example gives about 1066.19.
            double result = (monthResult * durationValue);
            double income = amountValue - fee;
            txtNeedPayEachMonth.setText("" + CommonUtils.getRound2DecimalValue(monthResult));
            txtNeedPayAll.setText("" + CommonUtils.getRound2DecimalValue(result));
            txtIncomeAmount.setText(CommonUtils.get2DecimalValue(income));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object response) {
        if (requestUrl.equals(HttpUrl.BANNER)) {
            List<Banner> banners = ((BannerData) response).data;
            setBannerView(banners);
        } else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
            UserInfo userInfo = (UserInfo) response;
            // Stores both the token and the user object, then refreshes the three user-driven
            // views so they match the new loanState and payment fields.
            getKaopuniaoApp().userToken = userInfo.user.token;
            getKaopuniaoApp().user = userInfo.user;
            setHomeTip();
            setBorrowView();
            setBorrowButtonText();
        } else if (requestUrl.equals(HttpUrl.AMOUNT_LIST)) {
            amountList = ((AmountListData) response).data;
            doNext();
        } else if (requestUrl.equals(HttpUrl.RATE_LIST)) {
            rateList = ((RateListData) response).data;
            doNext();
        } else if (requestUrl.equals(HttpUrl.TERM_LIST)) {
            durationList = ((TermListData) response).data;
            doNext();
        }
    }

    @Override
    protected void onRequestError(String requestUrl, String code, String error) {
    }
}
