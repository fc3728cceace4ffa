/*
 * Tapping submit sends the save request for the app's current userPromotionId. Only the SAVE reply
 * opens the success screen for a result. Whatever result code that screen returns is copied to
 * this screen's caller, and this screen then finishes.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;

/**
 * 确认提交借款申请：确认后提交，成功后进入提交成功页，并把该页的结果交回调用方
 */
public class ConfirmSubmitActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The request code is only compared in onActivityResult; its value just has to differ from the
	 * other codes this screen sees.
	 */
	private static final int REQUESTCODE_SUBMIT_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.loan_confirm_submit_title));
		addContentView(R.layout.activity_confirm_submit);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			httpRequest(HttpRequestFactory.createSaveRequest(KaopuniaoApp.getInstance().userPromotionId));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SUBMIT_SUCCESS) {
			// The code is passed through as is, so backing out of the success screen reports
			// RESULT_CANCELED. Its data intent is dropped.
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Replies for other URLs are ignored.
		if (requestUrl.equals(HttpUrl.SAVE)) {
			startActivityForResult(new Intent(this, LoanSubmitSuccessActivity.class), REQUESTCODE_SUBMIT_SUCCESS);
		}
	}
}
