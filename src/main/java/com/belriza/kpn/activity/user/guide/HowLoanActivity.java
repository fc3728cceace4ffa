/*
 * Shows the how-to-borrow guide and routes its loan button by the logged-in user's data on the app
 * object. A blacklisted user only gets a toast. Otherwise the loan state chooses between the loan
 * application screen and the user's own loan list.
 */
package com.belriza.kpn.activity.user.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.loan.LoanApplyActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

/**
 * 如何借款
 * 
 */
public class HowLoanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.how_loan_title));
		addContentView(R.layout.activity_how_loan);
		
		findViewById(R.id.loan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getKaopuniaoApp().user.isBlack) {
					UIUtils.showToast(R.string.cannot_loan_toast);
				} else {
					// An empty loanState counts as no loan.
					String loanState = getKaopuniaoApp().user.loanState;
					// The emptiness test runs first, so the equals calls are reached only for
					// non-empty values. Any state other than the three listed, including unknown
					// ones, opens MyLoanActivity.
					if (StringUtils.isEmpty(loanState) || loanState.equals("\u5c1a\u65e0\u501f\u6b3e")
							|| loanState.equals("\u672a\u63d0\u4ea4")
							|| loanState.equals("\u5df2\u7ed3\u6e05")) {
						startActivity(new Intent(HowLoanActivity.this, LoanApplyActivity.class));
					} else {
						startActivity(new Intent(HowLoanActivity.this, MyLoanActivity.class));
					}
				}
			}
		});
	}
	
}
