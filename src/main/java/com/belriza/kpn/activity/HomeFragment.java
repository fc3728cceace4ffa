/*
 * Builds the home tab: a two-page pager holding a borrow page (banner carousel, repayment or
 * overdue tip, borrow/repay/calculator/phone buttons) and an invest page (pull-to-refresh,
 * load-more project list). Both pages are inflated and wired in onCreateView, which then asks for
 * banners at once; the project list loads only when the invest page is first shown. Network
 * replies come back through onRequestSuccess and onRequestError, told apart by request URL, and
 * pageNo is the shared paging state between the refresh and load-more callbacks and those replies.
 * Login-gated buttons start the login screen from the hosting activity, and its outcome returns
 * through onTabFragmentResult to carry on with the borrow or repay action.
 */
package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseFragment;
import com.belriza.kpn.activity.invest.InvestDetailActivity;
import com.belriza.kpn.activity.loan.LoanApplyActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.adapter.HomeBannerAdapter;
import com.belriza.kpn.adapter.InvestAdapter;
import com.belriza.kpn.adapter.ViewPagerAdapter;
import com.belriza.kpn.entity.Loan;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Banner;
import com.belriza.kpn.http.data.BannerData;
import com.belriza.kpn.http.data.LoanData;
import com.belriza.kpn.http.data.LoanList;
import com.belriza.kpn.utils.DeviceUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.IndicatorView;
import com.belriza.kpn.view.PagerSlidingTabStrip;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;
import com.belriza.kpn.view.viewflow.BannerView;
import com.belriza.kpn.view.viewflow.ViewFlow;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MainActivity.onTabFragmentResultListener,

		HomeBannerAdapter.OnBannerClickListener,
		ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView>,
		MainActivity.OnTabFragmentResumeListener {

	/**
	 * Request codes for the login screen, telling onTabFragmentResult whether to continue into
	 * borrowing or into the loan page after a successful login.
	 */
	private static final int REQUESTCODE_LOGIN_LOAN = 3000;
	private static final int REQUESTCODE_LOGIN_REPAY = 3001;

	/**
	 * Tab strip and pager from the main layout, looked up in initView; they must exist before
	 * onCreateView hands the pager its adapter.
	 */
	private PagerSlidingTabStrip tab;
	private ViewPager pager;
	
	/** 轮播图*/
	private BannerView bannerView;
	/**
	 * Indicator dots, shown only when there is more than one banner.
	 */
	private IndicatorView bannerIndicator;
	private HomeBannerAdapter bannerAdapter;
	/**
	 * Banner container and its loading placeholder; setBannerView shows the first and hides the
	 * second once banners arrive.
	 */
	private View bannerLayout;
	private View bannerLoadingView;
	
	/**
	 * Upcoming-repayment tip and overdue tip; setHomeTip shows at most one of them.
	 */
	private View homeLoanTipView;
	private TextView txtHomeLoanTip;
	
	private View homeOverdueTipView;
	private TextView txtHomeOverdueTip;
	
	/** 去借款*/
	private TextView txtBorrow;
	
	/**
	 * Invest page list state: pageNo is the page last requested, set to 1 on refresh and moved
	 * forward on load-more.
	 */
	private InvestAdapter investAdapter;
	private RefreshLoadmoreListView investListView;
	private int pageNo = 1;
	
	/**
	 * Lets the base class build its view, adds the tab layout into it, then inflates the two pages
	 * and binds them to the pager; the views must be looked up before the banner request goes out
	 * and before the tips and button text are set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fragment_home_tab);
		initView(view);
		
		/** 借款*/
		View loanView = inflater.inflate(R.layout.view_home_loan, null);
		
		/** 投资*/
		View investView = inflater.inflate(R.layout.view_home_invest, null);
		
		/** viewpager*/
		View[] views = new View[]{loanView, investView};
		// Tab titles, in the same order as the pages in views.
		String[] names = new String[]{"我要借款", "我要投资"};
		ViewPagerAdapter adapter = new ViewPagerAdapter(views, names);
		pager.setAdapter(adapter);
		tab.setViewPager(pager);
		tab.setTextSize(getResources().getDimensionPixelSize(R.dimen.home_tab_textsize));
		tab.setTextColor(getResources().getColor(R.color.black_text));
		((TextView)tab.tabsContainer.getChildAt(0)).setTextColor(getResources().getColor(R.color.blue));
		tab.setOnPageChangeListener(this);
		
		initLoanView(loanView);
		// Only banners are fetched up front; the project list waits for the invest page to be
		// selected.
		httpRequest(HttpRequestFactory.createBannerRequest(), false);
		
		initInvestView(investView);
		
		// The tips and button text depend on login state and are set again on every tab resume.
		setHomeTip();
		setBorrowButtonText();
		return view;
	}
	
	
	
	/**
	 * OnTabFragmentResumeListener接口方法
	 */
	@Override
	public void onTabFragmentResume() {
		setHomeTip();
		setBorrowButtonText();
	}
	
	/**
	 * onTabFragmentResultListener接口方法
	 */
	@Override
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
	 * OnPageChangeListener接口方法
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Recolours the tab titles, counting only TextView children so the count lines up with page
	 * positions even if the container holds other views.
	 */
	@Override
	public void onPageSelected(int position) {
		int index = 0;
		for(int i = 0; i < tab.tabsContainer.getChildCount(); i++) {
			View v = tab.tabsContainer.getChildAt(i);
			if(v instanceof TextView) {
				((TextView)v).setTextColor(getResources().getColor(index == position ? R.color.blue : R.color.black_text));
				index++;
			}
		}
		
		// Page 1 is the invest page; its list loads lazily the first time it is shown empty, with
		// a loading indicator, and later visits reuse the loaded data.
		if(position == 1) {
			/** 投资*/
			if(investAdapter.getData().isEmpty()) {
				requestLoanList(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * 请求项目列表
	 */
	private void requestLoanList(boolean isShowLoading) {
		// Always asks for 10 items per page, for the page held in pageNo.
		httpRequest(HttpRequestFactory.createLoanListRequest(pageNo, 10), isShowLoading);
	}
	
	/**
	 * OnRefreshListener接口方法
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-to-refresh starts again from page 1, and onRequestSuccess then replaces the
		// adapter data rather than appending.
		pageNo = 1;
		requestLoanList(false);
	}

	/**
	 * OnLoadMoreListener接口方法
	 */
	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// pageNo moves forward before the response arrives, and a failed reply moves it back.
		pageNo++;
		requestLoanList(false);
	}
	
	/**
	 * 设置首页提示内容
	 */
	private void setHomeTip() {
		if(!KaopuniaoApp.getInstance().isLogin()) {
			homeLoanTipView.setVisibility(View.GONE);
			homeOverdueTipView.setVisibility(View.GONE);
		} else {
			User user = KaopuniaoApp.getInstance().user;
			// Assumes user is set whenever isLogin() is true.
			if(user.overdueDays > 0) {
				homeLoanTipView.setVisibility(View.GONE);
				homeOverdueTipView.setVisibility(View.VISIBLE);
				txtHomeOverdueTip.setText(getActivity().getString(R.string.home_overdue_format, user.overdueDays));
			} else if(user.nextPaymentDays > 0 && !"0.00".equals(user.nextPaymentAmount)) {
				homeLoanTipView.setVisibility(View.VISIBLE);
				homeOverdueTipView.setVisibility(View.GONE);
				txtHomeLoanTip.setText(getActivity().getString(R.string.home_loan_tip_format, user.nextPaymentDays, user.nextPaymentAmount));
			} else {
				homeLoanTipView.setVisibility(View.GONE);
				homeOverdueTipView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置去借款按钮显示字样
	 */
	private void setBorrowButtonText() {
		// Chooses the button label from loanState: empty, "尚无借款", "未提交" or "已结清" give "我要借款",
		// "还款中" gives "我要还款", and any other state gives "我的借款".
		if(!KaopuniaoApp.getInstance().isLogin()) {
			txtBorrow.setText("我要借款");
		} else {
			String loanState = getKaopuniaoApp().user.loanState;
			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清")) {
				txtBorrow.setText("我要借款");
			} else if(loanState.equals("还款中")) {
				txtBorrow.setText("我要还款");
			} else {
				txtBorrow.setText("我的借款");
			}
		}
	}

	
	
	/**
	 * 获取项目view
	 * @param view
	 */
	private void initInvestView(View view) {
		investListView = (RefreshLoadmoreListView) view.findViewById(R.id.listview);
		investListView.setOnRefreshListener(this);
		investListView.setOnLoadMoreListener(this);
		investAdapter = new InvestAdapter(getActivity());
		investListView.setAdapter(investAdapter);
		investListView.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化借款界面
	 * @param view
	 */
	private void initLoanView(View view) {
		bannerView = (BannerView)view.findViewById(R.id.banner_view);
		bannerIndicator = (IndicatorView)view.findViewById(R.id.banner_indicator);
		bannerLayout = view.findViewById(R.id.banner_layout);
		bannerLoadingView = view.findViewById(R.id.banner_loading_view);
		
		homeLoanTipView = view.findViewById(R.id.home_loan_layout);
		txtHomeLoanTip = (TextView)view.findViewById(R.id.home_loan_tip);
		
		homeOverdueTipView = view.findViewById(R.id.home_overdue_layout);
		txtHomeOverdueTip = (TextView)view.findViewById(R.id.home_overdue_tip);
		
		txtBorrow = (TextView)view.findViewById(R.id.home_borrow_text);
		
		view.findViewById(R.id.home_borrow).setOnClickListener(this);
		view.findViewById(R.id.home_repay).setOnClickListener(this);
		view.findViewById(R.id.home_calculate).setOnClickListener(this);
		view.findViewById(R.id.phone_layout).setOnClickListener(this);
		
		// Banner height is half the screen width, multiplied before dividing in integer
		// arithmetic: a 1080-pixel-wide screen gives 1080 * 320 / 640 = 540.
		view.findViewById(R.id.banner_framelayout).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				KaopuniaoApp.getInstance().screenWidth * 320 / 640));
	}
	
	/**
	 * 初始化主视图
	 * @param view
	 */
	private void initView(View view) {
		tab = (PagerSlidingTabStrip) view.findViewById(R.id.home_tab);
		pager = (ViewPager)view.findViewById(R.id.home_viewpager);
	}
	
	/**
	 * 设置广告轮播图
	 * @param banners
	 */
	private void setBannerView(List<Banner> banners) {
		if(banners == null || banners.isEmpty()) {
			return;
		}
		final int size = banners.size();
		bannerAdapter = new HomeBannerAdapter(getActivity(), banners);
		bannerAdapter.setOnBannerClickListener(this);
		bannerView.setAdapter(bannerAdapter);		
		// The side buffer is set to the banner count.
		bannerView.setSideBuffer(size);
		if(banners.size() > 1) {
			bannerIndicator.setVisibility(View.VISIBLE);
			bannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
			bannerView.setDelayMillis(5000);
			// With more than one banner the flow starts at position 3000 and moves every 5
			// seconds; the indicator dot is the position modulo the count, so with 3 banners
			// position 3001 checks dot 1.
			bannerView.setSelection(3000);
			bannerView.startAutoFlow();
			bannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
				@Override
				public void onSwitched(View view, int position) {
					bannerIndicator.setChecked(position % size);
				}
			});
		} else {
			bannerIndicator.setVisibility(View.GONE);
			// A single banner has no dots and no automatic movement.
			bannerView.setSelection(0);
		}
		
		bannerLayout.setVisibility(View.VISIBLE);
		bannerLoadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 点击去借款事件
	 */
	@Deprecated
	private void loan() {
		String loanState = getKaopuniaoApp().user.loanState;
		if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交")) {
			startActivity(new Intent(getActivity(), LoanApplyActivity.class));
		} else {
			DialogUtils.showNoticeDialog(getActivity(),
					false, -1, getString(R.string.dialog_has_loan_content),
					null, R.string.cancel,
					R.string.dialog_has_loan_right_btn,
					new DialogUtils.OnDialogButtonClickListener() {

						@Override
						public void onSubmitClick() {
							startActivity(new Intent(getActivity(), MyLoanActivity.class));
						}

						@Override
						public void onCancelClick() {
						}
					});
		}
	}
	
	/**
	 * 借款
	 */
	private void newLoan() {
		// A blacklisted user only gets a toast; otherwise an empty loanState, "尚无借款", "未提交" or
		// "已结清" opens the application form, and any other state opens the loan page.
		if (getKaopuniaoApp().user.isBlack) {//黑名单拒绝
			UIUtils.showToast(R.string.cannot_loan_toast);
		} else {
			String loanState = getKaopuniaoApp().user.loanState;
			if (StringUtils.isEmpty(loanState) || loanState.equals("尚无借款") || loanState.equals("未提交") || loanState.equals("已结清")) {
				startActivity(new Intent(getActivity(), LoanApplyActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyLoanActivity.class));
			}
		}
	}
	
	/**
	 * 还款
	 */
	private void repay() {
		// Only the "还款中" state goes straight to the loan page; any other state shows a dialog
		// whose confirm button opens the application form.
		if ("还款中".equals(getKaopuniaoApp().user.loanState)) {
			startActivity(new Intent(getActivity(), MyLoanActivity.class));
		} else {
			DialogUtils.showNoticeDialog(getActivity(),
					false, -1, getString(R.string.dialog_no_loan_content),
					null, R.string.cancel,
					R.string.dialog_no_loan_right_btn,
					new DialogUtils.OnDialogButtonClickListener() {

						@Override
						public void onSubmitClick() {
							startActivity(new Intent(getActivity(), LoanApplyActivity.class));
						}

						@Override
						public void onCancelClick() {
						}
					});
		}
	}

	/**
	 * OnBannerClickListener接口方法
	 */
	@Override
	public void onBannerClick(Banner banner) {
		
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		// Borrow and repay need a login: when logged out they open the login screen through the
		// hosting activity with their own request code, and onTabFragmentResult picks up after it.
		switch (v.getId()) {
		case R.id.phone_layout:
			DialogUtils.showCallPhoneDialog(getActivity(), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DeviceUtils.startDial(getActivity(), "4000000000");
				}
			});
			break;
		case R.id.home_borrow:
			if(!getKaopuniaoApp().isLogin()) {
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUESTCODE_LOGIN_LOAN);
			} else {
				newLoan();
			}
			break;
		case R.id.home_repay:
			if(!getKaopuniaoApp().isLogin()) {
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUESTCODE_LOGIN_REPAY);
			} else {
				// Once logged in, repay opens the loan page directly without checking loanState.
				startActivity(new Intent(getActivity(), MyLoanActivity.class));
			}
			break;
		case R.id.home_calculate:
			startActivity(new Intent(getActivity(), CalculatorActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * OnItemClickListener接口方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one before indexing the adapter, so list
		// position 1 is adapter item 0.
		Loan loan = investAdapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), InvestDetailActivity.class);
		intent.putExtra("contractNumber", loan.contractNumber);
		startActivity(intent);
	}
	
	/**
	 * 解析结果
	 */
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Replies are told apart by request URL; only banner and project list replies are handled.
		if(requestUrl.equals(HttpUrl.BANNER)) {
			//广告轮播图
			List<Banner> banners = ((BannerData) response).data;
			setBannerView(banners);
		} else if(requestUrl.equals(HttpUrl.LOAN_LIST)) {
			//最新项目列表
			if(pageNo == 1 && investAdapter.getCount() != 0) {
				investListView.onRefreshComplete();
			} else if(pageNo > 1) {
				investListView.onLoadMoreComplete();
			}
			
			LoanList loanList = ((LoanData) response).data;
			List<Loan> list = loanList.loans;
			
			// An empty or null page changes nothing, so a refresh that returns nothing keeps the
			// old rows.
			if(list != null && list.size() > 0) {
				if(pageNo == 1) {
					investAdapter.clearData();
					investAdapter.setDataAndNotify(list);
				} else {
					investAdapter.addDataAndNotify(list);
				}
			}
			
			// Load-more stays on while pages remain: page 2 of 3 allows it, page 3 of 3 turns it
			// off.
			investListView.setCanLoadMore(pageNo < loanList.totalPage);
			
			// The list is hidden whenever the adapter holds no data.
			if(investAdapter.getData().isEmpty()) {
				investListView.setVisibility(View.GONE);
			} else {
				investListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String code, String error) {
		// The base class handles the error first.
		super.onRequestError(requestUrl, code, error);
		// A failed page ends the list's refresh or load-more, and load-more asks for that page again.
		if(requestUrl.equals(HttpUrl.LOAN_LIST)) {
			// pageNo above 1 means a load-more failed, so the increment from onLoadMore is undone;
			// otherwise it was the first load or a refresh.
			if(pageNo > 1) {
				pageNo--;
				investListView.onLoadMoreComplete();
			} else {
				investListView.onRefreshComplete();
			}
		}
	}

	
	
}
