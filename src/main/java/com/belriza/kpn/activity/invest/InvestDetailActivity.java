/*
 * Shows one loan's detail page to a potential investor and drives the steps toward investing in
 * it. Every onResume requests the detail for the contract number passed in, and each successful
 * reply fills the header, borrower facts, credential images, the state panel and the bottom
 * button. The button's label decides what a tap does: log in, start the account-opening request
 * chain, or open the invest screen, with a detour through a second detail request when the user
 * has an unpaid tender on another loan. All replies arrive in onRequestSuccess keyed only by URL,
 * so boolean fields carry what the next reply is for. After the invest screen returns, a balance
 * reply estimates the amount invested and lowers the displayed remaining amount; leaving returns
 * the loaded available amount as the "negative" result extra.
 */
package com.belriza.kpn.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.UserInfoActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.entity.LoanDetail;
import com.belriza.kpn.entity.Praise;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Balance;
import com.belriza.kpn.http.data.BalanceData;
import com.belriza.kpn.http.data.InvestSuccessChinapnrData;
import com.belriza.kpn.http.data.LoanDetailData;
import com.belriza.kpn.http.data.OpenPlatformThirdData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.DialogUtils.OnDialogButtonClickListener;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.ShareUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the page's views; onClick tells them apart by view
 * id.
 */
public class InvestDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Request codes that onActivityResult compares against; the login and praise-login codes lead
     * to follow-up work there.
     */
    private static final int REQUESTCODE_LOGIN = 1;
    private static final int REQUESTCODE_GOTO_INVEST = 2;
    private static final int REQUESTCODE_PRAISE_LOGIN = 3;
    private ImageView imgType;
    private ImageView imgHead;
    private TextView txtTitle;
    private TextView txtRate;
    private TextView txtDuration;
    private TextView txtAmount;

    // 点赞、评论
    private View pariseView;
    private LinearLayout userAvatarLayout;
    private TextView txtSupportNumber;

    private TextView txtPayMethod;
    private TextView txtLoanDescription;
    private TextView txtPaySource;
    private TextView txtGender;
    private TextView txtAge;
    private TextView txtUserType;
    private TextView txtSchool;
    private TextView txtCollege;
    private TextView txtAddress;
    private TextView txtHouseCondition;
    private TextView txtBuyHouse;
    private TextView txtBuyCar;
    private TextView txtMarry;
    private TextView txtCredit;

    private LinearLayout authLayout;

    private TextView labelOpenOtherPlatform;
    private Button btnButtom;
    /**
     * Latest detail reply for contractNumber, replaced on every reply; null until the first one
     * arrives, which is why pressBack and several click cases check it.
     */
    private LoanDetail loanDetail;
    private String contractNumber;
    /**
     * Contract of the user's unpaid tender on another loan, kept from the dialog's submit until
     * its detail reply so the invest screen is opened for that contract rather than this one.
     */
    private String contractNumberForPay;

    /**
     * Set when the bottom button starts account opening, so the next public-request reply opens
     * the web view in account-opening mode and keeps this page open.
     */
    private boolean isOpenPlatform = false;
    /**
     * Set together with isOpenPlatform; onResume consumes it once, when logged in, to refresh the
     * user info after the account-opening web flow returns.
     */
    private boolean isGotoOpenChinapnr = false;
    /**
     * Set whenever the invest screen is launched; the next normal detail reply then requests the
     * balance once and clears it.
     */
    private boolean isGotoInvest = false;
    /**
     * Routes the next loan-detail reply to the unpaid-tender path, where loanDetail is left
     * untouched.
     */
    private boolean isGetDetailForPay = false;
    /**
     * Marks that the invest screen was reached from the unpaid-tender dialog, so the next balance
     * reply does not subtract anything from this loan's remaining amount.
     */
    private boolean isClickDialogPay = false;
    private boolean isInvestAfterLogin = false;

    // 竞标中
    private View biddingView;
    /**
     * Parsed with Double.valueOf in the balance branch, so it must hold a plain number by then.
     */
    public String negative;// 还差的钱数
    private ProgressBar progressBar;
    private TextView txtProgress;
    private TextView txtRemainMoney;
    private TextView txtInvestNumber;
    private TextView txtRemainDay;

    // 投资成功
    private View bidSuccessView;
    private ProgressBar bidSuccessProgressBar;
    private TextView bidSuccessProgress;
    private TextView bidSuccessInvestNumber;

    // 还款中
    private View payingView;
    private ProgressBar payingProgressBar;
    private TextView payingProgress;
    private TextView payingInvestNumber;

    // 已还款
    private View paidView;
    private ProgressBar paidProgressBar;
    private TextView paidProgress;
    private TextView paidInvestNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request, since onResume's detail request and every click case use it.
        contractNumber = getIntent().getStringExtra("contractNumber");
        negative = getIntent().getStringExtra("negative");
        // The back button goes through pressBack, like the hardware back key, so the result extra
        // is set on every exit path that uses them.
        addTitleViewWithImageBtn(true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressBack();
                    }
                },
                getString(R.string.invest_detail_title),
                R.drawable.title_share_selector,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtils.showShare(InvestDetailActivity.this,
                                "你有校友在示例借贷借款，年化收益高达9%-13%", "借款的是校友额，你确定不去帮忙？");
                    }
                });
        // initView looks up views from this layout, so it runs only after the layout is added.
        addContentView(R.layout.activity_invest_detail);
        initView();
    }

    // 点返回键时传递参数
    @Override
    public void onBackPressed() {
        pressBack();
    }

    private void pressBack() {
        // Before the first detail arrives the caller receives a null amount, still with RESULT_OK.
        String amount = loanDetail != null ? loanDetail.availableTenderAmountValue : null;
        Intent intent = new Intent();
        intent.putExtra("negative", amount);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void requestLoanDetail() {
        // 获取信息详情列表
        httpRequest(HttpRequestFactory.createLoanDetailRequest(contractNumber));
    }

    @Override
    protected void onResume() {
        // onResume also runs when any child screen returns, so the detail is refetched each time;
        // that reply is what triggers the balance check after investing and the action after
        // login.
        requestLoanDetail();
        // 从开通汇付天下并返回，则刷新一下用户信息，显示新的用户状态
        if (isGotoOpenChinapnr && KaopuniaoApp.getInstance().isLogin()) {
            httpRequest(HttpRequestFactory.createGetUserInfoRequest());
            isGotoOpenChinapnr = false;
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // After login the action runs once the detail that onResume requests arrives: that
            // one carries the user's own tender and resets the button for the logged-in user, so
            // one tap on the button both logs in and continues.
            if (requestCode == REQUESTCODE_LOGIN) {
                isInvestAfterLogin = true;
            } else if (requestCode == REQUESTCODE_GOTO_INVEST) {

            } else if (requestCode == REQUESTCODE_PRAISE_LOGIN) {
                // The praise the user tapped before logging in is sent once login succeeds.
                requestPraiseDo();
            }
        }
    }

    /**
     * 填充点赞头像列表数据
     * 
     * @param userList
     */
    private void setUserAvatarData(List<Praise> userList) {
        if (userList != null && !userList.isEmpty()) {
            // The count comes from loanDetail.upNum, not the list size, so it can exceed the
            // number of avatars shown.
            txtSupportNumber.setText(loanDetail.upNum + "");
            userAvatarLayout.removeAllViews();
            // At most five avatars are shown; e.g. eight praises show the first five while the
            // count still shows upNum.
            if (userList.size() > 5) {
                userList = userList.subList(0, 5);
            }
            int size = userList.size();
            int photoSize = getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            int photoMargin = getResources().getDimensionPixelSize(R.dimen.user_avatar_margin);
            for (int i = 0; i < size; i++) {
                Praise user = userList.get(i);
                final CircleImageView image = new CircleImageView(this);
                ImageUtils.displayImage(this, user.upAvatar, image,
                        R.drawable.user_head_default, R.drawable.user_head_default);
                LayoutParams params = new LayoutParams(photoSize, photoSize);
                // Only avatars after the first get a left margin, so the row starts flush.
                if (i > 0) {
                    params.leftMargin = photoMargin;
                }
                userAvatarLayout.addView(image, params);

                // Every avatar opens the same full praise list for this contract.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InvestDetailActivity.this,
                                PraiseUserListActivity.class);
                        intent.putExtra("contractNumber", contractNumber);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // A null or empty list shows zero whatever upNum holds.
            txtSupportNumber.setText("0");
        }
    }

    /**
     * Fills every detail view from loanDetail, which, with its debtor, history and publicPics
     * parts, must be non-null here; runs on each detail reply, so views that add children are
     * cleared first.
     */
    private void setViewData() {
        ImageUtils.displayImage(this, loanDetail.debtor.avatar, imgHead,
                R.drawable.user_head_default, R.drawable.user_head_default);
        imgType.setImageResource(getTypePicture(loanDetail.purpose));
        txtTitle.setText(loanDetail.title);
        // 将年化，期限设置得不一样
        TextViewUtils.setRelativeSize(txtRate, loanDetail.yearRate, 1.5f, 0,
                loanDetail.yearRate.length() - 1);
        // Only the dateLimit digits are enlarged; the month suffix keeps normal size.
        TextViewUtils.setRelativeSize(txtDuration, loanDetail.dateLimit + "个月", 1.5f, 0,
                loanDetail.dateLimit.length());

        // Rewrites the stored field itself, e.g. "5.00" becomes "5.0"; the new value no longer
        // contains ".00", so later replies of the same value are rewritten afresh, not twice.
        if (loanDetail.amountShortValue.contains(".00")) {
            loanDetail.amountShortValue = loanDetail.amountShortValue.replace(".00", ".0");
        }

        // The enlarged range is measured after the rewrite, e.g. "5.0" plus unit plus the yuan
        // sign enlarges just the first three characters.
        TextViewUtils.setRelativeSize(txtAmount, loanDetail.amountShortValue + loanDetail.amountUnit
                + "元", 1.5f, 0, loanDetail.amountShortValue.length());
        txtPayMethod.setText(loanDetail.paymentMethod);
        txtLoanDescription.setText(loanDetail.description);
        txtPaySource.setText(loanDetail.paymentSource);
        txtGender.setText(loanDetail.debtor.sex);
        txtAge.setText(loanDetail.debtor.ages);
        txtUserType.setText(loanDetail.debtor.userType);
        txtSchool.setText(loanDetail.debtor.university);
        txtCollege.setText(loanDetail.debtor.college);
        txtAddress.setText(loanDetail.debtor.liveProvice + " " + loanDetail.debtor.liveCity);
        txtHouseCondition.setText(loanDetail.debtor.house);
        // Only the value 1 counts as owned; 0 or any other value shows not owned, and the same
        // holds for the car.
        txtBuyHouse.setText(loanDetail.debtor.hasHouse == 1 ? "已购房" : "未购房");
        txtBuyCar.setText(loanDetail.debtor.hasCar == 1 ? "已购车" : "未购车");
        txtMarry.setText(loanDetail.debtor.marrizge);

        txtCredit.setText(getString(R.string.invest_credit_format, loanDetail.history.success,
                loanDetail.history.overdue));

        // Credential images from all five groups are shown in one row in this fixed order; null or
        // empty groups add nothing.
        List<String> allPics = new ArrayList<String>();
        // 个人信用图片
        List<String> identify = loanDetail.publicPics.identify;
        if (identify != null && !identify.isEmpty()) {
            for (String pic : identify) {
                allPics.add(pic);
            }
        }
        // 学信档案图片
        List<String> education = loanDetail.publicPics.education;
        if (education != null && !education.isEmpty()) {
            for (String pic : education) {
                allPics.add(pic);
            }
        }
        // 流水收入表图片
        List<String> income = loanDetail.publicPics.income;
        if (income != null && !income.isEmpty()) {
            for (String pic : income) {
                allPics.add(pic);
            }
        }
        // 紧急联系人
        List<String> contacts = loanDetail.publicPics.contacts;
        if (contacts != null && !contacts.isEmpty()) {
            for (String pic : contacts) {
                allPics.add(pic);
            }
        }
        // 其它图片
        List<String> other = loanDetail.publicPics.other;
        if (other != null && !other.isEmpty()) {
            for (String pic : other) {
                allPics.add(pic);
            }
        }

        // 计算图片显示的大小
        int imageSpacing = getResources().getDimensionPixelSize(R.dimen.space_ten);
        // Three images and five spacings fill the screen width, with a 150:96 aspect; e.g. a 1080
        // px screen with 20 px spacing gives (1080 - 100) / 3 = 326 px wide and 326 * 96 / 150 =
        // 208 px high after integer division.
        int imageWidth = (getKaopuniaoApp().screenWidth - imageSpacing * 5) / 3;
        int imageHeight = imageWidth * 96 / 150;

        // Cleared first because each detail reply rebuilds the row.
        authLayout.removeAllViews();
        for (int i = 0; i < allPics.size(); i++) {
            LayoutParams params = new LayoutParams(imageWidth, imageHeight);
            ImageView image = new ImageView(this);
            image.setScaleType(ScaleType.FIT_XY);
            ImageUtils.displayImage(this, allPics.get(i), image, R.drawable.loading_default,
                    R.drawable.loading_default);
            // Only images after the first get a left margin, matching the avatar row.
            if (authLayout.getChildCount() > 0) {
                params.leftMargin = imageSpacing;
            }
            authLayout.addView(image, params);
        }

        // Both depend on loanDetail.state, so they run after the fields above are filled.
        setTopView();
        setBottomButton();
    }

    /**
     * 根据借款状态显示顶部显示不同的View
     */
    private void setTopView() {
        // Exactly one of the four panels is made visible per known state; any other state string
        // changes none of them.
        if ("还款中".equals(loanDetail.state)) {
            payingView.setVisibility(View.VISIBLE);
            paidView.setVisibility(View.GONE);
            bidSuccessView.setVisibility(View.GONE);
            biddingView.setVisibility(View.GONE);
            // The progress text is stripped of its percent sign and parsed, e.g. "45%" sets the
            // bar to 45.
            payingProgressBar.setProgress(Integer.valueOf(loanDetail.progress.replace("%", "")));
            payingProgress.setText(loanDetail.progress);

            payingInvestNumber.setText(loanDetail.investNumber + "");
        } else if ("已结清".equals(loanDetail.state)) {
            payingView.setVisibility(View.GONE);
            paidView.setVisibility(View.VISIBLE);
            bidSuccessView.setVisibility(View.GONE);
            biddingView.setVisibility(View.GONE);
            // A settled loan fills the bar to 100 whatever the progress text says.
            paidProgressBar.setProgress(100);
            paidProgress.setText(loanDetail.progress);

            paidInvestNumber.setText(loanDetail.investNumber + "");
        } else if ("已满标".equals(loanDetail.state)) {
            payingView.setVisibility(View.GONE);
            paidView.setVisibility(View.GONE);
            bidSuccessView.setVisibility(View.VISIBLE);
            biddingView.setVisibility(View.GONE);
            bidSuccessProgressBar.setProgress(Integer.valueOf(loanDetail.progress.replace("%", "")));
            bidSuccessProgress.setText(loanDetail.progress);

            bidSuccessInvestNumber.setText(loanDetail.investNumber + "");
        } else if ("竞标中".equals(loanDetail.state)) {
            payingView.setVisibility(View.GONE);
            paidView.setVisibility(View.GONE);
            bidSuccessView.setVisibility(View.GONE);
            biddingView.setVisibility(View.VISIBLE);
            progressBar.setProgress(Integer.valueOf(loanDetail.progress.replace("%", "")));
            txtProgress.setText(loanDetail.progress);
            // The remaining amount comes from each fresh response, and is updated locally after an
            // investment.
            String remainAmount = loanDetail.availableTenderAmountValue;
            txtRemainMoney.setText("还差 " + remainAmount + " 元");
            txtInvestNumber.setText(loanDetail.investNumber + "");
            // The remaining days are formatted into a string resource.
            txtRemainDay.setText(getString(R.string.invest_remain_day, loanDetail.remainDays));
        }
    }

    private void setBottomButton() {
        // Finished states put the state text on a disabled, selected button; handleBottomButton
        // matches only the two action labels, so these texts never start an action.
        if ("还款中".equals(loanDetail.state) || "已还完".equals(loanDetail.state)
                || "已满标".equals(loanDetail.state) || "已结清".equals(loanDetail.state)) {
            labelOpenOtherPlatform.setVisibility(View.GONE);
            btnButtom.setText(loanDetail.state);
            btnButtom.setEnabled(false);
            btnButtom.setSelected(true);
        } else if ("竞标中".equals(loanDetail.state)) {
            // A logged-out user sees an enabled invest button; onClick sends that tap to login
            // before handleBottomButton is reached.
            if (!KaopuniaoApp.getInstance().isLogin()) {// 没有登录
                labelOpenOtherPlatform.setVisibility(View.GONE);
                btnButtom.setText("我要投资");
                btnButtom.setEnabled(true);
                btnButtom.setSelected(false);
            } else {// 登录
                if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {// 未开通汇付天下
                    labelOpenOtherPlatform.setVisibility(View.VISIBLE);
                    labelOpenOtherPlatform.setText(R.string.invest_open_platform_label);
                    // This label makes handleBottomButton start account opening instead of
                    // investing.
                    btnButtom.setText("立即开通");
                    btnButtom.setEnabled(true);
                    btnButtom.setSelected(false);
                } else {// 已经开通汇付天下
                    String loanState = getKaopuniaoApp().user.loanState;
                    // Investing is allowed only for users without an active loan of their own in
                    // one of these states; an empty loanState counts as no loan.
                    if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交")
                            || loanState.equals("已结清")) {
                        labelOpenOtherPlatform.setVisibility(View.GONE);
                        btnButtom.setEnabled(true);
                        btnButtom.setSelected(false);
                        btnButtom.setText("我要投资");
                    } else {
                        btnButtom.setText("我要投资");
                        labelOpenOtherPlatform.setVisibility(View.VISIBLE);
                        labelOpenOtherPlatform.setText(R.string.invest_cannot_label);
                        btnButtom.setEnabled(false);
                        btnButtom.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Maps the loan purpose to its icon by comparing localized strings; startup and business loans
     * share one icon, and a null or unknown purpose gets the "other" icon.
     */
    private int getTypePicture(String type) {
        int result;
        if (getString(R.string.loan_type_startup).equals(type)) {
            result = R.drawable.invest_type_business;
        } else if (getString(R.string.loan_type_house_decorate).equals(type)) {
            result = R.drawable.invest_type_house_decorate;
        } else if (getString(R.string.loan_type_buy_car).equals(type)) {
            result = R.drawable.invest_type_buy_car;
        } else if (getString(R.string.loan_type_house_buy).equals(type)) {
            result = R.drawable.invest_type_house_buy;
        } else if (getString(R.string.loan_type_edu).equals(type)) {
            result = R.drawable.invest_type_edu;
        } else if (getString(R.string.loan_type_trip).equals(type)) {
            result = R.drawable.invest_type_trip;
        } else if (getString(R.string.loan_type_life).equals(type)) {
            result = R.drawable.invest_type_life;
        } else if (getString(R.string.loan_type_business).equals(type)) {
            result = R.drawable.invest_type_business;
        } else if (getString(R.string.loan_type_other).equals(type)) {
            result = R.drawable.invest_type_other;
        } else {
            result = R.drawable.invest_type_other;
        }
        return result;
    }

    private void initView() {
        imgType = (ImageView) findViewById(R.id.type);
        imgHead = (ImageView) findViewById(R.id.user_image);
        txtTitle = (TextView) findViewById(R.id.invest_title);
        txtRate = (TextView) findViewById(R.id.rate);
        txtDuration = (TextView) findViewById(R.id.duration);
        txtAmount = (TextView) findViewById(R.id.amount);

        // 点赞、评论
        pariseView = findViewById(R.id.parse_view);
        userAvatarLayout = (LinearLayout) findViewById(R.id.user_avatar_layout);
        txtSupportNumber = (TextView) findViewById(R.id.support_text);
        // Each view registered here is handled by a case of onClick.
        findViewById(R.id.support_layout).setOnClickListener(this);
        findViewById(R.id.comment_layout).setOnClickListener(this);

        txtPayMethod = (TextView) findViewById(R.id.pay_method);
        txtLoanDescription = (TextView) findViewById(R.id.loan_description);
        txtPaySource = (TextView) findViewById(R.id.pay_source);
        txtGender = (TextView) findViewById(R.id.gender);
        txtAge = (TextView) findViewById(R.id.age);
        txtUserType = (TextView) findViewById(R.id.user_type);
        txtSchool = (TextView) findViewById(R.id.school);
        txtCollege = (TextView) findViewById(R.id.college);
        txtAddress = (TextView) findViewById(R.id.address);
        txtHouseCondition = (TextView) findViewById(R.id.house_condition);
        txtBuyHouse = (TextView) findViewById(R.id.buy_house);
        txtBuyCar = (TextView) findViewById(R.id.buy_car);
        txtMarry = (TextView) findViewById(R.id.marry);
        txtCredit = (TextView) findViewById(R.id.credit);
        authLayout = (LinearLayout) findViewById(R.id.auth_layout);

        labelOpenOtherPlatform = (TextView) findViewById(R.id.open_platform_label);
        btnButtom = (Button) findViewById(R.id.bottom_button);

        // 还款中
        payingView = findViewById(R.id.paying_layout);
        payingProgressBar = (ProgressBar) findViewById(R.id.paying_progress_bar);
        payingProgress = (TextView) findViewById(R.id.paying_progress_number);
        payingInvestNumber = (TextView) findViewById(R.id.paying_invest_user_number);

        // 竞标中
        biddingView = findViewById(R.id.bidding_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        txtProgress = (TextView) findViewById(R.id.progress_number);
        txtRemainMoney = (TextView) findViewById(R.id.remain);
        txtInvestNumber = (TextView) findViewById(R.id.invest_user_number);
        txtRemainDay = (TextView) findViewById(R.id.remain_day);
        findViewById(R.id.invest_user_layout).setOnClickListener(this);
        findViewById(R.id.bid_success_invest_user_layout).setOnClickListener(this);
        findViewById(R.id.paying_invest_user_layout).setOnClickListener(this);
        findViewById(R.id.paid_invest_user_layout).setOnClickListener(this);

        // 投资成功
        bidSuccessView = findViewById(R.id.bid_success_layout);
        bidSuccessProgressBar = (ProgressBar) findViewById(R.id.bid_success_progress_bar);
        bidSuccessProgress = (TextView) findViewById(R.id.bid_success_progress_number);
        bidSuccessInvestNumber = (TextView) findViewById(R.id.bid_success_invest_user_number);

        // 已还清
        paidView = findViewById(R.id.paid_layout);
        paidProgressBar = (ProgressBar) findViewById(R.id.paid_progress_bar);
        paidProgress = (TextView) findViewById(R.id.paid_progress_number);
        paidInvestNumber = (TextView) findViewById(R.id.paid_invest_user_number);

        imgType.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        findViewById(R.id.look).setOnClickListener(this);
        btnButtom.setOnClickListener(this);
        findViewById(R.id.chat).setOnClickListener(this);

        TextViewUtils.hidePartText((TextView) findViewById(R.id.gender_label), 3, 5);
        TextViewUtils.hidePartText((TextView) findViewById(R.id.age_label), 4, 5);
    }

    private void handleBottomButton() {
        // Acts on the label setBottomButton last wrote; any other label does nothing.
        String text = btnButtom.getText().toString().trim();
        if (text.equals("我要投资")) {
            // When the user's outstanding tender is on this contract, the invest screen also gets
            // its amount; when it is on another contract, the dialog offers to pay that one first.
            if (loanDetail.investor.hasTender) {// 有投资项目
                if (contractNumber.equals(loanDetail.investor.contractNumber)) {
                    // Set before launching, so the detail reply after returning requests the
                    // balance.
                    isGotoInvest = true;
                    Intent intent = new Intent(this, InvestActivity.class);
                    intent.putExtra("loan_detail", loanDetail);
                    intent.putExtra("contractNumber", contractNumber);
                    intent.putExtra("tender_Amount_Value", loanDetail.investor.tenderAmountValue);
                    startActivityForResult(intent, REQUESTCODE_GOTO_INVEST);
                } else {
                    showDialog();
                }
            } else {// 没有投资项目
                isGotoInvest = true;
                Intent intent = new Intent(this, InvestActivity.class);
                intent.putExtra("loan_detail", loanDetail);
                intent.putExtra("contractNumber", contractNumber);
                startActivityForResult(intent, REQUESTCODE_GOTO_INVEST);
            }
        } else if (text.equals("立即开通")) {
            // The OPEN_ACCOUNT reply sends a second request, whose public-request reply opens the
            // web view; isOpenPlatform tells that reply which mode to use.
            isOpenPlatform = true;
            isGotoOpenChinapnr = true;
            httpRequest(HttpRequestFactory.createOpenAccountRequest());
        }
    }

    private void showDialog() {
        // Logged out, nothing is shown and the tap has no effect.
        if (getKaopuniaoApp().isLogin()) {
            DialogUtils.showInvestNotPayDialog(this, loanDetail.investor.tenderAmountValue,
                    new OnDialogButtonClickListener() {
                        @Override
                        public void onSubmitClick() {
                            // Both flags are set before the request so its reply takes the pay
                            // path and the later balance reply leaves this loan's remaining amount
                            // unchanged.
                            isClickDialogPay = true;
                            isGetDetailForPay = true;
                            contractNumberForPay = loanDetail.investor.contractNumber;
                            httpRequest(HttpRequestFactory
                                    .createLoanDetailRequest(loanDetail.investor.contractNumber));
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_button:
                // After this login the isInvestAfterLogin path in onRequestSuccess runs the
                // button's action, so the user does not tap again.
                if (!KaopuniaoApp.getInstance().isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            REQUESTCODE_LOGIN);
                } else if (loanDetail != null) {// 详情未到时不知能否投资
                    handleBottomButton();
                }
                break;
            case R.id.chat:
                Intent intent = new Intent(this, ConsultActivity.class);
                intent.putExtra("contractNumber", contractNumber);
                // Before the first detail response there is no comment list yet; the screen then
                // starts empty.
                intent.putExtra("comment_list", (Serializable) (loanDetail == null ? null : loanDetail.comments));
                startActivity(intent);
                break;
            case R.id.type:
                Intent typeIntent = new Intent(this, UserInfoActivity.class);
                // The type icon always passes the contract number, unlike the avatar case below.
                typeIntent.putExtra("contractNumber", contractNumber);
                startActivity(typeIntent);
                break;
            case R.id.user_image:
                Intent userIntent = new Intent(this, UserInfoActivity.class);
                // For the user's own loan no contract number is passed, so the user info screen is
                // opened without one; before the detail has loaded the number is passed.
                if (loanDetail == null || !loanDetail.investor.isOwned) {// 不是自己发的借款
                    userIntent.putExtra("contractNumber", contractNumber);
                }
                startActivity(userIntent);
                break;
            case R.id.bid_success_invest_user_layout:
            case R.id.paying_invest_user_layout:
            case R.id.invest_user_layout:
            case R.id.paid_invest_user_layout:
                Intent investUserIntent = new Intent(this, InvestUserListActivity.class);
                investUserIntent.putExtra("contractNumber", contractNumber);
                startActivity(investUserIntent);
                break;
            case R.id.look:
                Intent payHistoryIntent = new Intent(this, PayHistoryListActivity.class);
                payHistoryIntent.putExtra("contractNumber", contractNumber);
                startActivity(payHistoryIntent);
                break;
            case R.id.support_layout:
                // Praising needs a logged-in user; the praise-login request code sends it after
                // login.
                if (!KaopuniaoApp.getInstance().isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            REQUESTCODE_PRAISE_LOGIN);
                } else {
                    requestPraiseDo();
                }
                break;
            case R.id.comment_layout:// 点评
                Intent commentIntent = new Intent(this, ConsultActivity.class);
                commentIntent.putExtra("contractNumber", contractNumber);
                commentIntent.putExtra("comment_list", (Serializable) (loanDetail == null ? null : loanDetail.comments));
                startActivity(commentIntent);
                break;
        }
    }

    /**
     * The same request both adds and cancels a praise; the reply branch chooses by
     * investor.praise.
     */
    private void requestPraiseDo() {
        httpRequest(HttpRequestFactory.praiseDo(contractNumber));
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object response) {
        // Replies are told apart only by URL, so the fields set before each request decide what a
        // reply means.
        if (requestUrl.equals(HttpUrl.LOAN_DETAIL)) {
            if (isGetDetailForPay) {
                // The pay path leaves loanDetail as it is; the tender amount passed below still
                // comes from this page's loanDetail.investor.
                LoanDetail loanDetailForPay = ((LoanDetailData) response).data;
                if (StringUtils.isEmpty(loanDetailForPay.title)) {
                    // An empty title is taken as a missing loan, and the page closes.
                    UIUtils.showToast("借款不存在");
                    finish();
                } else {
                    isGotoInvest = true;
                    Intent intent = new Intent(this, InvestActivity.class);
                    // 将借款详情传给投标页面
                    intent.putExtra("loan_detail", loanDetailForPay);
                    intent.putExtra("contractNumber", contractNumberForPay);
                    intent.putExtra("tender_Amount_Value", loanDetail.investor.tenderAmountValue);
                    startActivityForResult(intent, REQUESTCODE_GOTO_INVEST);
                    isGetDetailForPay = false;
                }
            } else {
                // Replaces the previous detail on every normal reply.
                loanDetail = ((LoanDetailData) response).data;
                if (StringUtils.isEmpty(loanDetail.title)) {
                    UIUtils.showToast("借款不存在");
                    finish();
                } else {
                    // Callers that pass no "negative" extra get the loan's available amount.
                    if (negative == null) {
                        // Filled only once, so later replies do not overwrite an amount the caller
                        // passed.
                        negative = loanDetail.availableTenderAmountValue;
                    }
                    setViewData();
                    setUserAvatarData(loanDetail.praise);

                    // 去过投资页面后，请求账户余额
                    if (isGotoInvest) {
                        httpRequest(HttpRequestFactory.createBalanceRequest());
                        isGotoInvest = false;
                    }
                    if (isInvestAfterLogin) {
                        isInvestAfterLogin = false;
                        handleBottomButton();
                    }
                }
            }
        } else if (requestUrl.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
            // isOpenPlatform is cleared here, so only one reply opens the account-opening web
            // view.
            if (isOpenPlatform) {
                isOpenPlatform = false;
                String webContent = (String) response;
                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra("started_from", VALUE_STARTED_FROM_OPEN_PLATFORM);
                webIntent.putExtra("web_content", webContent);
                startActivity(webIntent);
            } else {
                // 投标唤起汇付天下的活动
                String webContent = (String) response;
                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra("started_from", VALUE_STARTED_FROM_INVEST);
                webIntent.putExtra("web_content", webContent);
                startActivity(webIntent);
                // The invest path closes this page after opening the web view.
                finish();
            }
        } else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
            // Only userState is copied into the user object; setBottomButton then re-reads the
            // user to set the button.
            KaopuniaoApp.getInstance().user.userState = ((UserInfo) response).user.userState;
            // 刷新底部按钮
            setBottomButton();
        } else if (requestUrl.equals(HttpUrl.INVEST_BID)) {
            InvestSuccessChinapnrData data = (InvestSuccessChinapnrData) response;
            // 发起调用汇付天下请求
            httpRequest(HttpRequestFactory.createChinapnrForInvest(data.data));
        } else if (requestUrl.equals(HttpUrl.BALANCE)) {
            Balance balance = ((BalanceData) response).data;
            // Strips the currency symbol and thousands separators before parsing, e.g. a value
            // ending in "1,234.50" becomes "1234.50".
            String AcctBal = balance.AcctBal.replace(getString(R.string.rmb), "").replaceAll(",", "");
            String availableValue = balance.availableValue.replace(getString(R.string.rmb), "")
                    .replaceAll(",", "");
            // The local remaining amount is only adjusted when the bid came from this page, not
            // from the unpaid-loan dialog; the dialog's flag holds for this one balance reply.
            if (isClickDialogPay) {
                // The dialog's flag holds for one balance reply only.
                isClickDialogPay = false;
            } else {
                // 投资过后更新页面上的差多少
                double value = KaopuniaoApp.getInstance().user.availableBalance
                        - Double.valueOf(availableValue);
                if (value > 0) {// 可用余额减少，即已投出的金额
                    // negative is the intent extra, or the loaded detail's available amount.
                    String remainAmount = CommonUtils.get2DecimalValue(Double.valueOf(negative)
                            - value + "");

                    txtRemainMoney.setText("还差 " + remainAmount + " 元");
                    txtInvestNumber.setText(loanDetail.investNumber + "");
                }
            }
            // 账户余额发生变动
            KaopuniaoApp.getInstance().user.balance = Double.valueOf(AcctBal);
            KaopuniaoApp.getInstance().user.availableBalance = Double.valueOf(availableValue);
        } else if (requestUrl.equals(HttpUrl.OPEN_ACCOUNT)) {
            OpenPlatformThirdData thirdData = (OpenPlatformThirdData) response;
            // 发起开户请求
            httpRequest(HttpRequestFactory.createChinapnrForOpenPlatformRequest(thirdData.data));
        } else if (requestUrl.equals(HttpUrl.PRAISE_DO)) {
            // The count is read back from the displayed text, so that text must hold an integer;
            // the flag flips below so the next tap takes the other branch.
            int num = Integer.valueOf(txtSupportNumber.getText().toString());
            if (loanDetail.investor.praise) {// 取消点赞
                loanDetail.investor.praise = false;
                txtSupportNumber.setText((num - 1) + "");
                int praiseIndex = -1;
                // loanDetail.praise must be non-null here; it is only created lazily in the add
                // branch. The match index is used as a view index, which holds while the list order
                // matches the avatar views; past the five shown avatars there is no view to remove.
                for (int i = 0; i < loanDetail.praise.size(); i++) {
                    Praise praise = loanDetail.praise.get(i);
                    // The match compares user ids with ==, so the first praise entry with the
                    // current user's id is taken.
                    if (praise.userId == KaopuniaoApp.getInstance().user.id) {
                        praiseIndex = i;
                        break;
                    }
                }
                if (praiseIndex >= 0 && praiseIndex < userAvatarLayout.getChildCount()) {// 如果该用户的头像显示着
                    userAvatarLayout.removeViewAt(praiseIndex);
                }
            } else {// 点赞
                loanDetail.investor.praise = true;
                txtSupportNumber.setText((num + 1) + "");
                // A new avatar is shown only while fewer than five are shown; the praise entry and
                // the view are both put at index 0, so list index and view index stay in step for
                // a later cancel.
                if (userAvatarLayout.getChildCount() < 5) {
                    Praise praise = new Praise();
                    praise.userId = KaopuniaoApp.getInstance().user.id;
                    praise.upAvatar = KaopuniaoApp.getInstance().user.imageicon;
                    if(loanDetail.praise==null){
                        loanDetail.praise = new ArrayList<Praise>();
                    }
                    loanDetail.praise.add(0,praise);
                    
                    int photoSize = getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
                    int photoMargin = getResources()
                            .getDimensionPixelSize(R.dimen.user_avatar_margin);
                    final CircleImageView image = new CircleImageView(this);
                    ImageUtils.displayImage(this, praise.upAvatar, image,
                            R.drawable.user_head_default, R.drawable.user_head_default);
                    LayoutParams params = new LayoutParams(photoSize, photoSize);
                    // The new first view gets the margin when others exist, keeping a gap between
                    // it and the former first avatar.
                    if (userAvatarLayout.getChildCount() > 0) {
                        params.leftMargin = photoMargin;
                    }
                    userAvatarLayout.addView(image,0, params);
                }
            }

        }
    }
}
