/*
 * Loan screen with two tabs, current and history, shown through a RadioGroup and a ViewPager
 * backed by TabsAdapter. Tapping a tab moves the pager, and swiping the pager checks the matching
 * radio button. The switchColor and switchPage flags stop each of these changes from echoing back.
 * The title bar closes the screen on the left and opens a customer-service chat on the right.
 */
package com.belriza.kpn.activity.user.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.adapter.TabsAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 我的借款
 */
public class MyLoanActivity extends BaseActivity implements 
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	
	private RadioGroup tabGroup;
	private RadioButton tabHistory;
	private ViewPager viewPager;
	private TabsAdapter tabsAdapter;
	
	/**
	 * Radio button ids in page order, so an id's index is its page number. The list is filled in
	 * initView before any listener is attached.
	 */
	private List<Integer> checkedIds = null;
	/**
	 * switchColor is set when the pager checks a button, so the onCheckedChanged that follows is
	 * swallowed. switchPage does the same for onPageSelected after a tab moves the pager.
	 */
	private boolean switchColor = false;
	private boolean switchPage = false;
	
	private boolean startedFromLoanSubmitSuccessActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtras();
		addBlueTitleView(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, getString(R.string.my_borrow_tab_title), "客服", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EServiceContact contact = new EServiceContact("loanservice", 0); 
		        Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(contact);
		        startActivity(intent);
			}
		});
		addContentView(R.layout.activity_my_borrow);
		initView();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * pressBack is not called anywhere.
	 */
	private void pressBack() {
		if (startedFromLoanSubmitSuccessActivity) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			startedFromLoanSubmitSuccessActivity = intent.getBooleanExtra("started_from_loan_submit_success_activity", false);
		}
	}

	private void initView() {
		checkedIds = Arrays.asList(R.id.tab_current, R.id.tab_history);
		
		tabGroup = (RadioGroup)findViewById(R.id.tab_group);
		tabHistory = (RadioButton)findViewById(R.id.tab_history);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
        
        tabGroup.setOnCheckedChangeListener(this);
        tabsAdapter = new TabsAdapter(this);
        viewPager.setAdapter(tabsAdapter);
        // With two pages the limit is 1, which keeps both fragments' views alive while either tab
        // is shown.
        viewPager.setOffscreenPageLimit(checkedIds.size() - 1);
        viewPager.setOnPageChangeListener(this);
        
        tabsAdapter.addTab(CurrentLoanFragment.class, null);
        tabsAdapter.addTab(HistoryLoanFragment.class, null);
        tabsAdapter.notifyDataSetChanged();
	}
	
	public void setTabHistoryNumber(int number) {
		tabHistory.setText(new StringBuilder(getString(R.string.my_borrow_tab_history)).append(" ").append(number).toString());
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Example: tapping the history tab finds switchColor false, so it sets switchPage and
		// moves to page 1. onPageSelected(1) then only clears switchPage.
		if (switchColor) {
			switchColor = false;
		} else {
			switchPage = true;
			viewPager.setCurrentItem(checkedIds.indexOf(checkedId));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if (switchPage) {
			switchPage = false;
		} else {
			// Depends on the RadioGroup's children being the tab buttons in page order, so child 1
			// is the history tab.
			switchColor = true;
			((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
