/*
 * Shows the confirmation after a loan application is submitted. Both the back key and the "go to
 * my loan" button set RESULT_OK and finish this screen. The button also opens MyLoanActivity with
 * the extra "started_from_loan_submit_success_activity" set to true.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;

/**
 * 提交申请成功页
 */
public class LoanSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUESTCODE_MY_LOAN = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(false, null, getString(R.string.loansubmitsuccess_title));
		addContentView(R.layout.activity_loan_submit_success);
		findViewById(R.id.goto_my_loan).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK to the caller instead of the default cancelled result.
		setResult(RESULT_OK);
		finish();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_my_loan:
			// 去往我的信贷
			Intent intent = new Intent(this, MyLoanActivity.class);
			// Tells MyLoanActivity it was opened from this success screen.
			intent.putExtra("started_from_loan_submit_success_activity", true);
			startActivityForResult(intent, REQUESTCODE_MY_LOAN);
			setResult(RESULT_OK); 
			finish();
			break;

		default:
			break;
		}
		
	}
}
