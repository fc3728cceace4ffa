/*
 * Fragment form of the loan home tab, with the same banner carousel, tip and borrow-button rules
 * as the activity screen. onCreateView adds the layout, binds the views, requests banners and
 * fills the tip and button from the cached user. onTabFragmentResume, the MainActivity tab hook,
 * re-requests user info when logged in. Login is started on the host activity, so its outcome
 * arrives through onTabFragmentResult rather than a fragment callback. Banner taps that carry a
 * link open WebViewActivity.
 */
package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseFragment;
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

public class LoanFragment extends BaseFragment implements View.OnClickListener, 
		MainActivity.onTabFragmentResultListener, HomeBannerAdapter.OnBannerClickListener, MainActivity.OnTabFragmentResumeListener {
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

	/**
	 * Replaced on every non-empty banner reply, with this fragment as its click listener.
	 */
	private HomeBannerAdapter bannerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView searches the view returned here, so it runs after addContentView has added the
		// layout.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		addContentView(R.layout.fragment_loan);
		
		initView(view);
		
		// The reply is handled in onRequestSuccess. The tip and button are filled right away from
		// the cached user.
		httpRequest(HttpRequestFactory.createBannerRequest(), false);
		
		setHomeTip();
		setBorrowButtonText();

		return view;
	}

	@Override
	public void onTabFragmentResume() {
		// Takes the place of an onResume refresh: fresh user info is requested only when logged
		// in, and the label and tip are redrawn at once from the cached user.
		if (KaopuniaoApp.getInstance().isLogin())
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		
		setBorrowButtonText();
		setHomeTip();
	}

	/**
	 * Sees only the results the host passes on, because login was started with
	 * getActivity().startActivityForResult. Results other than RESULT_OK are ignored.
	 */
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_LOGIN_LOAN:
			if (resultCode == Activity.RESULT_OK) {
				setBorrowButtonText();
				newLoan();
			}
			
			break;
		case REQUESTCODE_LOGIN_REPAY:
			if (resultCode == Activity.RESULT_OK) {
				startActivity(new Intent(getActivity(), MyLoanActivity.class));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Overdue takes precedence: overdueDays 1 with a payment due still shows only the overdue tip.
	 * With overdueDays 0, nextPaymentDays 3 and amount "250.00" the loan tip shows; amount text
	 * exactly "0.00", or nextPaymentDays 0, hides both.
	 */
	private void setHomeTip() {
		if (!KaopuniaoApp.getInstance().isLogin()) {
			homeLoanTipView.setVisibility(View.GONE);
			homeOverdueTipView.setVisibility(View.GONE);
		}
		else {
			// Must be non-null whenever isLogin is true, or the field reads below throw.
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
	 * Shares its no-loan state list with newLoan; change both together or the label will not match
	 * the screen a tap opens.
	 */
	private void setBorrowButtonText() {
		if (!KaopuniaoApp.getInstance().isLogin())
			txtBorrow.setText("我要借款");
		else {
			// An empty loanState counts as no loan.
			String loanState = getKaopuniaoApp().user.loanState;

			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清"))
				txtBorrow.setText("我要借款");
			else if (loanState.equals("还款中"))
				txtBorrow.setText("我要还款");
			else
				txtBorrow.setText("我的借款");
		}
	}

	/**
	 * Looks up all views inside the given root. The banner frame's height is half the screen
	 * width, e.g. 720 * 320 / 640 = 360 px, multiplied first so integer division does not truncate
	 * early.
	 */
	private void initView(View view) {
		// banner
		bannerView = (BannerView) view.findViewById(R.id.banner_view);
		bannerIndicator = (IndicatorView) view.findViewById(R.id.banner_indicator);
		bannerLayout = view.findViewById(R.id.banner_layout);
		bannerLoadingView = view.findViewById(R.id.banner_loading_view);
		
		// tip
		homeLoanTipView = view.findViewById(R.id.home_loan_layout);
		txtHomeLoanTip = (TextView) view.findViewById(R.id.home_loan_tip);
		homeOverdueTipView = view.findViewById(R.id.home_overdue_layout);
		txtHomeOverdueTip = (TextView) view.findViewById(R.id.home_overdue_tip);
		
		txtBorrow = (TextView) view.findViewById(R.id.home_borrow_text);
		
		view.findViewById(R.id.home_borrow).setOnClickListener(this);
		view.findViewById(R.id.home_calculate).setOnClickListener(this);
		
		// 根据手机宽度设置高度
		view.findViewById(R.id.banner_framelayout).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, KaopuniaoApp.getInstance().screenWidth * 320 / 640));
	}

	/**
	 * A null or empty list leaves the loading view and banner layout as they were.
	 */
	private void setBannerView(List<Banner> banners) {
		if (banners != null && !banners.isEmpty()) {
			final int size = banners.size();
			bannerAdapter = new HomeBannerAdapter(getActivity(), banners);
			bannerAdapter.setOnBannerClickListener(this);
			bannerView.setAdapter(bannerAdapter);
			bannerView.setSideBuffer(size);
			
			if (banners.size() > 1) {
				bannerIndicator.setVisibility(View.VISIBLE);
				bannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
				bannerView.setDelayMillis(5 * 1000);
				// With several banners the flow starts at position 3000 and advances every 5
				// seconds.
				bannerView.setSelection(3000); // 设置初始位置
				bannerView.startAutoFlow();
				bannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						// Positions grow from 3000 instead of staying in the list, so the dot is
						// position % size: with 4 banners, 3000 maps to 0 and 3003 to 3.
						bannerIndicator.setChecked(position % size);
					}
				});
			}
			else {
				bannerIndicator.setVisibility(View.GONE);
				// A single banner hides the indicator and does not auto-flow.
				bannerView.setSelection(0);
			}

			bannerLayout.setVisibility(View.VISIBLE);
			bannerLoadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Blacklisted users get only a toast. Otherwise an empty state or one of the three listed
	 * states opens the apply screen, and any other state opens MyLoanActivity.
	 */
	private void newLoan() {
		if (getKaopuniaoApp().user.isBlack) // 不能借款
			UIUtils.showToast(R.string.cannot_loan_toast);
		else {
			String loanState = getKaopuniaoApp().user.loanState;

			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清"))
				startActivity(new Intent(getActivity(), NewLoanApplyActivity.class));
			else
				startActivity(new Intent(getActivity(), MyLoanActivity.class));
		}
	}

	/**
	 * Banners with no link do nothing. Otherwise WebViewActivity receives the link as web_url,
	 * plus a started_from value of 11.
	 */
	public void onBannerClick(Banner banner) {
		if(StringUtils.isEmpty(banner.href)) {
			return;
		}
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("started_from", 11);
		intent.putExtra("web_url", banner.href);
		startActivity(intent);
	}

	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.home_borrow: // 借款/还款
			// Started on the host activity, so the result goes to the host's onActivityResult and
			// reaches this fragment only through onTabFragmentResult.
			if (!getKaopuniaoApp().isLogin()) 
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUESTCODE_LOGIN_LOAN);
			else
				newLoan();
			
			break;
		case R.id.home_calculate: // 还款计划
			startActivity(new Intent(getActivity(), CalculatorActivity.class));
			break;
		case R.id.phone_layout: // 拨号
			DialogUtils.showCallPhoneDialog(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtils.startDial(getActivity(), "4001234567");
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.BANNER)) {
			List<Banner> banners = ((BannerData) response).data;
			setBannerView(banners);
		} else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			// Token and user are replaced before the redraw so both views reflect the reply.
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
