/*
 * Shows the user's received interest, outstanding principal and outstanding interest, plus three
 * tabbed fragments for paying, bidding and paid investments. The amounts come from the cached
 * user, with the currency text and commas stripped before CommonUtils.get2DecimalValue formats
 * them. A RadioGroup and a ViewPager mirror each other: checking a tab moves the pager, and
 * selecting a page checks the matching radio button.
 */
package com.belriza.kpn.activity.invest;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.TabsAdapter;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.utils.CommonUtils;

public class MyInvestActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	private TextView txtTotalIncomeAmount;
	private TextView txtWaitPrincipalAmount;
	private TextView txtWaitIncomeAmount;
	private RadioGroup tabGroup;
	private ViewPager viewPager;
	private TabsAdapter tabsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.my_invest));
		addContentView(R.layout.activity_my_invest);
		// initView must run first, because it creates the tabsAdapter that initFragment fills.
		initView();
		initFragment();
		setViewText();
	}

	private void setViewText() {
		User user = getKaopuniaoApp().user;

		// Strips the R.string.rmb text and every comma, e.g. "1,234.56" after the symbol becomes
		// "1234.56" before formatting.
		String hadReceivedInterestValue = user.repaymentInterest.replace(getString(R.string.rmb), "").replaceAll(",", "");
		String showHadReceivedInterestValue = CommonUtils.get2DecimalValue(hadReceivedInterestValue);

		String waitReceivedCorpusValue = user.lavePaymentPrincipal.replace(getString(R.string.rmb), "").replaceAll(",",
				"");
		String showWaitReceivedCorpusValue = CommonUtils.get2DecimalValue(waitReceivedCorpusValue);


		String waitReceivedInterestValue = user.lavePaymentInterest.replace(getString(R.string.rmb), "").replaceAll(
				",", "");
		String showWaitReceivedInterestValue = CommonUtils.get2DecimalValue(waitReceivedInterestValue);

		txtTotalIncomeAmount.setText(showHadReceivedInterestValue);
		txtWaitPrincipalAmount.setText(showWaitReceivedCorpusValue);
		txtWaitIncomeAmount.setText(showWaitReceivedInterestValue);
	}

	private void initFragment() {
		// The order of addTab fixes the page indices 0, 1 and 2 that onCheckedChanged and
		// onPageSelected rely on.
		tabsAdapter.addTab(MyInvestPayingFragment.class, null);
		tabsAdapter.addTab(MyInvestBiddingFragment.class, null);
		tabsAdapter.addTab(MyInvestPaidFragment.class, null);
		tabsAdapter.notifyDataSetChanged();
	}

	private void initView() {
		txtTotalIncomeAmount = (TextView) findViewById(R.id.total_income_amount);
		txtWaitPrincipalAmount = (TextView) findViewById(R.id.wait_principal_amount);
		txtWaitIncomeAmount = (TextView) findViewById(R.id.wait_income_amount);
		tabGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tabGroup.setOnCheckedChangeListener(this);
		tabsAdapter = new TabsAdapter(this);
		viewPager.setAdapter(tabsAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to the page added in the same position by initFragment.
		switch (checkedId) {
		case R.id.tab_paying:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_bidding:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab_paid:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Assumes the radio buttons are the group's direct children in tab order. Checking one
		// fires onCheckedChanged, which asks for the page already shown.
		RadioButton rb = (RadioButton) tabGroup.getChildAt(position);
		rb.setChecked(true);
	}
}
