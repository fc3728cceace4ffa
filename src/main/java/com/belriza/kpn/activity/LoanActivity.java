/*
 * Shows the loan home screen: a banner carousel, a repayment or overdue tip, and a borrow button
 * whose label and target depend on the logged-in user's loan state. onCreate builds the views,
 * fills the tip and button from the cached app user and requests banners, and onResume asks for
 * fresh user info when logged in. Replies come back through onRequestSuccess, which either feeds
 * setBannerView or stores the new user in the application object and redraws the tip and button. A
 * tap on the borrow button either starts login for a result, which resumes in onActivityResult on
 * success, or goes straight to newLoan, which picks the apply screen or the my-loan screen.
 */
package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.adapter.HomeBannerAdapter;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Banner;
import com.belriza.kpn.http.data.BannerData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.DeviceUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.IndicatorView;
import com.belriza.kpn.view.viewflow.BannerView;
import com.belriza.kpn.view.viewflow.ViewFlow;

import java.util.List;

public class LoanActivity extends BaseActivity implements View.OnClickListener, HomeBannerAdapter.OnBannerClickListener {
	/**
	 * 借款
	 */
	private static final int REQUESTCODE_LOGIN_LOAN = 3000;
	/**
	 * 还款
	 */
	private static final int REQUESTCODE_LOGIN_REPAY = 3001;

	private BannerView bannerView;
	private IndicatorView bannerIndicator;
	private View bannerLayout;
	private View bannerLoadingView;
	private View homeLoanTipView;
	private View homeOverdueTipView;
	private TextView txtHomeLoanTip;
	private TextView txtHomeOverdueTip;
	private TextView txtBorrow;

	private HomeBannerAdapter bannerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTitleView(false, null, getString(R.string.main_tab_loan_text));
		addContentView(R.layout.activity_home);
		
		// Must run before setHomeTip and setBorrowButtonText, which write to the views it looks
		// up.
		initLoanView();
		
		setHomeTip();
		setBorrowButtonText();
		// The reply is handled in onRequestSuccess; until a non-empty banner list arrives,
		// setBannerView leaves the loading view alone.
		httpRequest(HttpRequestFactory.createBannerRequest(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// User info is fetched again on every resume so that the tip and loan state are current
		// after returning from loan screens. The button text and the tip are set right away from the
		// cached user (hidden when logged out) and refreshed when the reply arrives.
		if (KaopuniaoApp.getInstance().isLogin())
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		
		setBorrowButtonText();
		setHomeTip();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as the user backing out of login, leaves the
		// screen unchanged.
		switch (requestCode) {
		case REQUESTCODE_LOGIN_LOAN:
			if (resultCode == Activity.RESULT_OK) {
				// The label is refreshed first because the user has just logged in; newLoan then
				// reads the application's user, which must be non-null by this point.
				setBorrowButtonText();
				newLoan();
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
	 * Shows at most one of the two tips, and overdue wins: overdueDays 2 shows only the overdue
	 * tip even if a payment is due. With overdueDays 0, nextPaymentDays 5 and amount "100.00" the
	 * loan tip shows. An amount of exactly "0.00", or nextPaymentDays 0, hides both; the amount is
	 * compared as text, so "0" would still show the tip.
	 */
	private void setHomeTip() {
		if (!KaopuniaoApp.getInstance().isLogin()) {
			homeLoanTipView.setVisibility(View.GONE);
			homeOverdueTipView.setVisibility(View.GONE);
		}
		else {
			// When logged in, the cached user must be non-null or the field reads below throw.
			User user = KaopuniaoApp.getInstance().user;
			
			if (user.overdueDays > 0) {
				homeLoanTipView.setVisibility(View.GONE);
				homeOverdueTipView.setVisibility(View.VISIBLE);
				txtHomeOverdueTip.setText(KaopuniaoApp.getInstance().getString(R.string.home_overdue_format, user.overdueDays));
			}
			else if (user.nextPaymentDays > 0 && !"0.00".equals(user.nextPaymentAmount)) {
				homeLoanTipView.setVisibility(View.VISIBLE);
				homeOverdueTipView.setVisibility(View.GONE);
				txtHomeLoanTip.setText(KaopuniaoApp.getInstance().getString(R.string.home_loan_tip_format, user.nextPaymentDays, user.nextPaymentAmount));
			}
			else {
				homeLoanTipView.setVisibility(View.GONE);
				homeOverdueTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty state or one of the three listed states gets the borrow label, the state checked
	 * second gets the repay label, and any other state gets the my-loan label. The first set
	 * matches the one newLoan uses, so the label and the screen the tap opens agree.
	 */
	private void setBorrowButtonText() {
		if (!KaopuniaoApp.getInstance().isLogin())
			txtBorrow.setText("我要借款");
		else {
			// An empty loanState counts as no loan.
			String loanState = getKaopuniaoApp().user.loanState;

			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交")
					|| loanState.equals("已结清"))
				txtBorrow.setText("我要借款");
			else if (loanState.equals("还款中"))
				txtBorrow.setText("我要还款");
			else
				txtBorrow.setText("我的借款");
		}
	}

	/**
	 * A null or empty list changes nothing, so the loading view stays as it was and the banner
	 * layout keeps its visibility.
	 */
	private void setBannerView(List<Banner> banners) {
		if (banners != null && !banners.isEmpty()) {
			final int size = banners.size();
			bannerAdapter = new HomeBannerAdapter(this, banners);
			bannerAdapter.setOnBannerClickListener(this);
			bannerView.setAdapter(bannerAdapter);
			bannerView.setSideBuffer(size);
			
			if (banners.size() > 1) {
				bannerIndicator.setVisibility(View.VISIBLE);
				bannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
				// Auto-advance every 5 000 ms happens only when there is more than one banner.
				bannerView.setDelayMillis(5 * 1000);
				bannerView.setSelection(3000); // 设置初始位置
				bannerView.startAutoFlow();
				bannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						// Positions count up from 3000 rather than staying inside the list, so the
						// dot index is position % size: with 3 banners, position 3000 lights dot 0
						// and 3001 lights dot 1.
						bannerIndicator.setChecked(position % size);
					}
				});
			}
			else {
				bannerIndicator.setVisibility(View.GONE);
				// A single banner gets no indicator and no auto-flow.
				bannerView.setSelection(0);
			}

			bannerLayout.setVisibility(View.VISIBLE);
			bannerLoadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Blacklisted users get only a toast. Otherwise the same no-loan states as setBorrowButtonText
	 * open NewLoanApplyActivity, and every other state, including the repay state, opens
	 * MyLoanActivity.
	 */
	private void newLoan() {
		if (getKaopuniaoApp().user.isBlack) // 不能借款
			UIUtils.showToast(R.string.cannot_loan_toast);
		else {
			String loanState = getKaopuniaoApp().user.loanState;

			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清"))
				startActivity(new Intent(this, NewLoanApplyActivity.class));
			else
				startActivity(new Intent(this, MyLoanActivity.class));
		}
	}
	
	public void onBannerClick(Banner banner) {
		
	}

	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.home_borrow: // 借款/还款
			// Logged-out users log in first, and onActivityResult calls newLoan once login
			// succeeds.
			if (!getKaopuniaoApp().isLogin()) 
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN_LOAN);
			else
				newLoan();
			
			break;
		case R.id.home_calculate: // 还款计划
			startActivity(new Intent(this, CalculatorActivity.class));
			break;
		case R.id.phone_layout: // 拨号
			DialogUtils.showCallPhoneDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtils.startDial(LoanActivity.this, "4001234567");
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores every view in a field and wires the borrow and calculate buttons to onClick. The
	 * banner frame's height is half the screen width in integer math, e.g. 1080 * 320 / 640 = 540
	 * px; multiplying first keeps the division from truncating early.
	 */
	private void initLoanView() {
		// banner
		bannerView = (BannerView) findViewById(R.id.banner_view);
		bannerIndicator = (IndicatorView) findViewById(R.id.banner_indicator);
		bannerLayout = findViewById(R.id.banner_layout);
		bannerLoadingView = findViewById(R.id.banner_loading_view);
		
		// tip
		homeLoanTipView = findViewById(R.id.home_loan_layout);
		txtHomeLoanTip = (TextView) findViewById(R.id.home_loan_tip);
		homeOverdueTipView = findViewById(R.id.home_overdue_layout);
		txtHomeOverdueTip = (TextView) findViewById(R.id.home_overdue_tip);
		
		txtBorrow = (TextView) findViewById(R.id.home_borrow_text);
		
		findViewById(R.id.home_borrow).setOnClickListener(this);
		findViewById(R.id.home_calculate).setOnClickListener(this);
		
		// 根据手机宽度设置高度
		findViewById(R.id.banner_framelayout).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, KaopuniaoApp.getInstance().screenWidth * 320 / 640));
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Responses are told apart by exact URL equality, so these constants must match the URLs
		// the request factory uses.
		if (requestUrl.equals(HttpUrl.BANNER)) {
			List<Banner> banners = ((BannerData) response).data;
			setBannerView(banners);
		} else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			// Token and user are both replaced before the redraw, so setHomeTip and
			// setBorrowButtonText read the new values.
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setHomeTip();
			setBorrowButtonText();
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String code,
			String message) {
		
	}
}
