/*
 * Renders the loan tab: a banner carousel requested once at creation, plus tips, borrow views and
 * button text taken from the user cached in KaopuniaoApp. On each resume the views are redrawn
 * from that cached user. When logged in, fresh user info is requested; onRequestSuccess stores the
 * returned user and token in the app and reruns the three view setters. Each action button first
 * sends a logged-out user to LoginActivity for a result, with a request code that identifies the
 * button.
 */
package com.belriza.kpn.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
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
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.IndicatorView;
import com.belriza.kpn.view.viewflow.BannerView;
import com.belriza.kpn.view.viewflow.ViewFlow;

import java.util.List;

public class LoanActivity extends BaseActivity implements View.OnClickListener, HomeBannerAdapter.OnBannerClickListener {
	
	/**
	 * Request codes given to LoginActivity so onActivityResult can tell which action to resume
	 * after login.
	 */
	private static final int REQUESTCODE_LOGIN_LOAN = 3000;
	private static final int REQUESTCODE_LOGIN_REPAY = 3001;
	private static final int REQUESTCODE_LOGIN_HEART_BUTTON = 3002;
	private static final int REQUESTCODE_LOGIN_HEART_VIEW = 3003;
	private static final int REQUESTCODE_LOGIN_KAOPU_BUTTON = 3004;
	private static final int REQUESTCODE_LOGIN_KAOPU_VIEW = 3005;
	private BannerView bannerView;
	private IndicatorView bannerIndicator;
	private View bannerLayout;
	private View bannerLoadingView;
	private View homeLoanTipView;
	private TextView txtHomeLoanTip;
	private View homeOverdueTipView;
	private TextView txtHomeOverdueTip;
	private TextView txtBorrow;
	private View hasBorrowView;
	private View noBorrowView;

	private HomeBannerAdapter bannerAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTitleView(false, null, getString(R.string.main_tab_loan_text));
		addContentView(R.layout.activity_loan_tab);
		
		initLoanView();
		
		setHomeTip();
		
		setBorrowButtonText();
		
		// The banner is requested only here, not in onResume, so it loads once per activity
		// instance.
		httpRequest(HttpRequestFactory.createBannerRequest(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs before the user info refresh using cached user data; onRequestSuccess updates the
		// views again once fresh data arrives. The tips are hidden here when logged out.
		setBorrowView();
		setHomeTip();
		
		if(KaopuniaoApp.getInstance().isLogin()) {
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		}
		setBorrowButtonText();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUESTCODE_LOGIN_LOAN:
			// After a successful login the button text is recomputed from the logged-in user, then
			// the borrow action continues as if the button had been tapped.
			if(resultCode == RESULT_OK) {
				setBorrowButtonText();
				loan();
			}
			break;
		case REQUESTCODE_LOGIN_REPAY:
			if(resultCode == RESULT_OK) {
				startActivity(new Intent(this, MyLoanActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows hasBorrowView only for a logged-in user whose loanState is one of the five listed
	 * states; logged out, empty or any other state shows noBorrowView.
	 */
	private void setBorrowView() {
		if(KaopuniaoApp.getInstance().isLogin()) {
			String loanState = getKaopuniaoApp().user.loanState;
			if(StringUtils.isEmpty(loanState)) {
				hasBorrowView.setVisibility(View.GONE);
				noBorrowView.setVisibility(View.VISIBLE);
			} else {
				if(loanState.equals("审核中") || loanState.equals("审核未通过") 
						|| loanState.equals("竞标中") || loanState.equals("已满标")
						|| loanState.equals("还款中")) {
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
	 * An overdue tip takes priority: with overdueDays 2 and nextPaymentDays 5, only the overdue
	 * tip is shown. The payment tip needs nextPaymentDays above 0 and an amount whose text is not
	 * exactly "0.00"; otherwise both tips are hidden.
	 */
	private void setHomeTip() {
		if(!KaopuniaoApp.getInstance().isLogin()) {
			homeLoanTipView.setVisibility(View.GONE);
			homeOverdueTipView.setVisibility(View.GONE);
		} else {
			User user = KaopuniaoApp.getInstance().user;
			if(user.overdueDays > 0) {
				homeLoanTipView.setVisibility(View.GONE);
				homeOverdueTipView.setVisibility(View.VISIBLE);
				txtHomeOverdueTip.setText(KaopuniaoApp.getInstance().getString(R.string.home_overdue_format, user.overdueDays));
			} else if(user.nextPaymentDays > 0 && !"0.00".equals(user.nextPaymentAmount)) {
				homeLoanTipView.setVisibility(View.VISIBLE);
				homeOverdueTipView.setVisibility(View.GONE);
				txtHomeLoanTip.setText(KaopuniaoApp.getInstance().
						getString(R.string.home_loan_tip_format, user.nextPaymentDays, user.nextPaymentAmount));
			} else {
				homeLoanTipView.setVisibility(View.GONE);
				homeOverdueTipView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Button text has three outcomes. Logged out, empty state and the three listed states give the
	 * borrow label; the repaying state gives the repay label; any other state gives the my-loans
	 * label.
	 */
	private void setBorrowButtonText() {
		if(!KaopuniaoApp.getInstance().isLogin()) {
			txtBorrow.setText("我要借款");
		} else {
			String loanState = getKaopuniaoApp().user.loanState;
			if(StringUtils.isEmpty(loanState)) {
				txtBorrow.setText("我要借款");
			} else {
				// These three states plus the empty state are the same set that loan() sends to
				// NewLoanApplyActivity, so the label matches what a tap does.
				if(loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清")) {
					txtBorrow.setText("我要借款");
				} else if(loanState.equals("还款中")) {
					txtBorrow.setText("我要还款");
				} else {
					txtBorrow.setText("我的借款");
				}
			}
		}
	}
	
	private void setBannerView(List<Banner> banners) {
		// An empty or missing list returns before the layout is shown and the loading view hidden,
		// so both stay as the layout left them.
		if(banners == null || banners.isEmpty()) {
			return;
		}
		
		final int size = banners.size();
		bannerAdapter = new HomeBannerAdapter(this, banners);
		bannerAdapter.setOnBannerClickListener(this);
		bannerView.setAdapter(bannerAdapter);
		// The side buffer is set to the banner count.
		bannerView.setSideBuffer(size);
		
		if(banners.size() > 1) {
			bannerIndicator.setVisibility(View.VISIBLE);
			bannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
			// With more than one banner, the carousel advances automatically every 5000 ms.
			bannerView.setDelayMillis(5000);
			// The carousel starts at a large position, and the indicator maps positions back with
			// position % size. With 3 banners, 3000 % 3 = 0 selects the first dot, and position
			// 3001 selects the second.
			bannerView.setSelection(3000);
			bannerView.startAutoFlow();
			bannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
				@Override
				public void onSwitched(View view, int position) {
					bannerIndicator.setChecked(position % size);
				}
			});
		} else {
			// A single banner gets no indicator and no auto flow.
			bannerIndicator.setVisibility(View.GONE);
			bannerView.setSelection(0);
		}
		
		bannerLayout.setVisibility(View.VISIBLE);
		bannerLoadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Blacklisted users get a toast only. An empty state opens a new application, as its button
	 * text says.
	 */
	private void loan() {
		// Reads the cached user directly, so callers reach this only when logged in: from onClick
		// after the login check, or after a RESULT_OK login.
		if (getKaopuniaoApp().user.isBlack) {
			UIUtils.showToast(R.string.cannot_loan_toast);
		} else { 
			String loanState = getKaopuniaoApp().user.loanState;
			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清")) {
				startActivity(new Intent(this, NewLoanApplyActivity.class));
			} else {
				startActivity(new Intent(this, MyLoanActivity.class));
			}
		}
	}

	@Override
	public void onBannerClick(Banner banner) {
		// Banners without an href ignore clicks.
		if(StringUtils.isEmpty(banner.href)) {
			return;
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("started_from", 11);
		intent.putExtra("web_url", banner.href);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_borrow:
			if(!getKaopuniaoApp().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN_LOAN);
			} else {
				loan();
			}
			break;
		case R.id.heart_borrow:
			if(!getKaopuniaoApp().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN_HEART_BUTTON);
			} else {
				startFastLoanActivity(1, false);
			}
			break;
		case R.id.kaopu_borrow:
			if(!getKaopuniaoApp().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN_KAOPU_BUTTON);
			} else {
				startFastLoanActivity(0, false);
			}
			break;
		case R.id.noborrow_heart_borrow_layout:
			if(!getKaopuniaoApp().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN_HEART_VIEW);
			} else {
				startFastLoanActivity(1, true);
			}
			break;
		case R.id.noborrow_kaopu_borrow_layout:
			if(!getKaopuniaoApp().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN_KAOPU_VIEW);
			} else {
				startFastLoanActivity(0, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * loanCategory is 1 for the heart buttons and 0 for the kaopu buttons, and LoanDescActivity
	 * picks its page from it. The bottom button is requested only from the two no-borrow layouts.
	 */
	private void startFastLoanActivity(int loanCategory, boolean isShowBottomButton) {
		Intent intent = new Intent(LoanActivity.this, LoanDescActivity.class);
		intent.putExtra("loan_category", loanCategory);
		intent.putExtra("is_show_fast_loan_bottom_button", isShowBottomButton);
		startActivity(intent);
	}
	
	/**
	 * Finds the views and wires the click listeners. The banner height is width * 320 / 640 in
	 * integer math, for example 1080 wide gives 540 high.
	 */
	private void initLoanView() {
		bannerView = (BannerView) findViewById(R.id.banner_view);
		bannerIndicator = (IndicatorView) findViewById(R.id.banner_indicator);
		bannerLayout = findViewById(R.id.banner_layout);
		bannerLoadingView = findViewById(R.id.banner_loading_view);
		homeLoanTipView = findViewById(R.id.home_loan_layout);
		txtHomeLoanTip = (TextView) findViewById(R.id.home_loan_tip);
		homeOverdueTipView = findViewById(R.id.home_overdue_layout);
		txtHomeOverdueTip = (TextView) findViewById(R.id.home_overdue_tip);
		txtBorrow = (TextView) findViewById(R.id.home_borrow_text);
		hasBorrowView = findViewById(R.id.has_borrow);
		noBorrowView = findViewById(R.id.no_borrow);
		
		findViewById(R.id.home_borrow).setOnClickListener(this);
		findViewById(R.id.heart_borrow).setOnClickListener(this);
		findViewById(R.id.kaopu_borrow).setOnClickListener(this);
		findViewById(R.id.noborrow_heart_borrow_layout).setOnClickListener(this);
		findViewById(R.id.noborrow_kaopu_borrow_layout).setOnClickListener(this);
		// banner keeps a 640:320 aspect ratio at full screen width
		findViewById(R.id.banner_framelayout).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, KaopuniaoApp.getInstance().screenWidth * 320 / 640));
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Both requests come back through this one callback, told apart by URL.
		if(requestUrl.equals(HttpUrl.BANNER)) {
			List<Banner> banners = ((BannerData)response).data;
			setBannerView(banners);
		} else if(requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			// Token and user are replaced together from the response before the views are redrawn
			// from them.
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setHomeTip();
			setBorrowView();
			setBorrowButtonText();
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String code, String error) {
	}

}
