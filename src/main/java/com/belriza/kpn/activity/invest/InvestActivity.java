/*
 * Collects an investment amount for one loan, checks it against the user's balance and the loan's
 * remaining capacity, and starts payment. The loan, contract number and an optional preset amount
 * arrive as intent extras; setViewData fills the screen, and a TextWatcher keeps the
 * expected-interest estimate in step with typing. A valid submit sends INVEST_BID, and its
 * response feeds a CHINAPNR_PUBLIC_REQUEST. The HTML body of that reply is opened in
 * WebViewActivity. Tapping recharge sets isClickCharge, so onResume refetches the user and reruns
 * setViewData with the new balance.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.RechargeActivity;
import com.belriza.kpn.entity.LoanDetail;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.InvestSuccessChinapnrData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.utils.UIUtils;

public class InvestActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private TextView txtTitle;
	private TextView txtRate;
	private TextView txtDuration;
	private TextView txtAmount;
	private TextView txtCanInvestAmount;
	private TextView txtExpectAmount;
	private TextView txtBalance;
	private TextView txtEditErrorLabel;
	private Button btnSubmit;

	private LoanDetail loanDetail;
	/**
	 * Set when recharge is tapped, then read and cleared in onResume, so only the resume after a
	 * recharge refetches user info.
	 */
	private boolean isClickCharge = false;

	/**
	 * Preset amount from the caller. When present, the amount field is locked and submit is
	 * enabled whatever the balance.
	 */
	public String tenderAmountValue;
	private String contractNumber;

	/**
	 * Remaining amount the loan can take. Submit caps the typed amount at this value rounded down
	 * to a multiple of 100.
	 */
	private double canInvestAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loanDetail = (LoanDetail) getIntent().getSerializableExtra("loan_detail");
		contractNumber = getIntent().getStringExtra("contractNumber");
		tenderAmountValue = getIntent().getStringExtra("tender_Amount_Value");
		addTitleView(true, null, getString(R.string.invest_title));
		addContentView(R.layout.activity_invest);
		initView();
		setViewData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isClickCharge) {
			// Silent refresh with no loading dialog; the reply is handled by the GET_USER_INFO
			// branch of onRequestSuccess.
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
			isClickCharge = false;
		}
	}

	private void setViewData() {
		// Runs again after a recharge, so the estimate follows the amount already typed.
		String typed = editText.getText().toString().trim();
		calculateExpect(StringUtils.isEmpty(typed) || typed.contains(".") ? 0 : Double.valueOf(typed));
		// Balances under 100 disable submit, matching the step of 100 enforced in onClick;
		// setSelected is always set opposite to enabled.
		if (getKaopuniaoApp().user.availableBalance < 100) {
			btnSubmit.setEnabled(false);
			btnSubmit.setSelected(true);
		} else {
			btnSubmit.setEnabled(true);
			btnSubmit.setSelected(false);
		}
		txtTitle.setText(loanDetail.title);
		// The span runs from index 0 to length-1, so for a rate such as "12%" every character but
		// the last is scaled by 1.5.
		TextViewUtils.setRelativeSize(txtRate, loanDetail.yearRate, 1.5f, 0, loanDetail.yearRate.length() - 1);
		TextViewUtils.setRelativeSize(txtDuration, loanDetail.dateLimit + "个月", 1.5f, 0, loanDetail.dateLimit.length());
		TextViewUtils.setRelativeSize(txtAmount, loanDetail.amountShortValue + loanDetail.amountUnit + "元", 1.5f, 0,
				loanDetail.amountShortValue.length());

		// Expects a whole amount written with a ".00" suffix, e.g. "5000.00" becomes 5000.
		int availableTenderAmountInt = Integer.valueOf(loanDetail.availableTenderAmountValue.replace(".00", ""));

		canInvestAmount = availableTenderAmountInt;

		if (!StringUtils.isEmpty(tenderAmountValue)) {
			editText.setText(tenderAmountValue.replace(".00", ""));
			editText.setSelection(editText.getText().toString().trim().length());
			editText.setEnabled(false);

			btnSubmit.setText("立即支付");
			btnSubmit.setEnabled(true);
			btnSubmit.setSelected(false);

			calculateExpect(Integer.valueOf(tenderAmountValue.replace(".00", "")));
		}
		txtCanInvestAmount
				.setText(getString(R.string.invest_can_invest_amount, CommonUtils.get2DecimalValue(canInvestAmount)));
		txtBalance.setText(getString(R.string.invest_balance,
				CommonUtils.get2DecimalValue(getKaopuniaoApp().user.availableBalance + "")));
	}

	/**
	 * Shows the interest expected on investPrice under equal monthly payments. It takes the
	 * annuity payment P·r·(1+r)^n/((1+r)^n−1), with r the monthly rate as a fraction, times n
	 * months, minus the principal. Example: yearRate "12%" and dateLimit "12" give r = 0.01 and n
	 * = 12. For 10000 the payment is about 888.49, so 12 × 888.49 − 10000 ≈ 661.85 is shown.
	 */
	private void calculateExpect(double investPrice) {

		if (investPrice == 0) {
			String expectStr = getString(R.string.invest_expect_amount, "0.00");
			TextViewUtils.setForegroundColor(txtExpectAmount, expectStr, getResources().getColor(R.color.orange), 8,
					expectStr.length());
		} else {
			int duration = Integer.valueOf(loanDetail.dateLimit.replace(".00", ""));
			// Divides the yearly percentage by 12, so monthRate is still a percentage; the formula
			// below scales it by 0.01.
			double monthRate = Double.valueOf(loanDetail.yearRate.replace("%", "")) / 12;
			double monthPayment = 0.01 * monthRate * Math.pow(1 + 0.01 * monthRate, duration) * investPrice
					/ (Math.pow(1 + 0.01 * monthRate, duration) - 1);
			double result = duration * monthPayment - investPrice;
			String expectStr = getString(R.string.invest_expect_amount,
					CommonUtils.get2DecimalValue(CommonUtils.get2DecimalValue(result) + ""));
			TextViewUtils.setForegroundColor(txtExpectAmount, expectStr, getResources().getColor(R.color.orange), 8,
					expectStr.length());
		}
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.invest_title);
		txtRate = (TextView) findViewById(R.id.rate);
		txtDuration = (TextView) findViewById(R.id.duration);
		txtAmount = (TextView) findViewById(R.id.amount);

		txtCanInvestAmount = (TextView) findViewById(R.id.can_invest_amount);
		txtExpectAmount = (TextView) findViewById(R.id.expect_amount);

		editText = (EditText) findViewById(R.id.edittext);
		txtEditErrorLabel = (TextView) findViewById(R.id.edittext_label);
		txtBalance = (TextView) findViewById(R.id.balance);
		btnSubmit = (Button) findViewById(R.id.submit);
		btnSubmit.setOnClickListener(this);
		findViewById(R.id.recharge).setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the amount error label until the next submit.
				txtEditErrorLabel.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String investPriceStr = editText.getText().toString().trim();
				if (StringUtils.isEmpty(investPriceStr)) {
					calculateExpect(0);

				} else {
					// Decimal amounts never pass submit, so the estimate stays at 0.00.
					if (investPriceStr.contains(".")) {
						calculateExpect(0);
					} else {
						double investPrice = Double.valueOf(investPriceStr);
						calculateExpect(investPrice);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Checks run in this order and stop at the first failure: empty input, balance, step
			// of 100, then loan capacity.
			String amountStr = editText.getText().toString().trim();
			if (StringUtils.isEmpty(amountStr)) {
				txtEditErrorLabel.setVisibility(View.GONE);
				UIUtils.showToast("投资金额不能为空");
			} else {
				// A lone "." parses to nothing; it is taken as 0 and refused below as a decimal.
				double amount = ".".equals(amountStr) ? 0 : Double.valueOf(amountStr);
				if (getKaopuniaoApp().user.availableBalance < amount) {
					txtEditErrorLabel.setVisibility(View.GONE);
					UIUtils.showToast("余额不足，请充值");
				} else {
					// Amounts must be whole multiples of 100, and not 0; the error label is the only
					// feedback for this case.
					if (amountStr.contains(".") || amount % 100 != 0 || amount == 0) {
						txtEditErrorLabel.setVisibility(View.VISIBLE);

					} else {
						txtEditErrorLabel.setVisibility(View.GONE);
						// Rounds the capacity down to a multiple of 100, e.g. 12345 becomes 12300,
						// so the cap itself always passes the step check above.
						int canInvestAmountInt = (int) (canInvestAmount / 100) * 100;
						if (amount > canInvestAmountInt) {
							txtEditErrorLabel.setVisibility(View.GONE);
							UIUtils.showToast("最多可投资" + canInvestAmountInt + "元");
						} else {
							txtEditErrorLabel.setVisibility(View.GONE);
							httpRequest(HttpRequestFactory.createInvestBid(contractNumber,
									CommonUtils.get2DecimalValue(amountStr)));
						}
					}
				}
			}
			break;
		case R.id.recharge:
			isClickCharge = true;
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object data) {
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) data;
			// Replaces the cached token and user, so later balance checks and setViewData use the
			// fresh values.
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		} else if (requestUrl.equals(HttpUrl.INVEST_BID)) {
			InvestSuccessChinapnrData chinapnrData = (InvestSuccessChinapnrData) data;
			// Second step of payment: the bid response data becomes the payload of the next
			// request.
			httpRequest(HttpRequestFactory.createChinapnrForInvest(chinapnrData.data));
		} else if (requestUrl.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
			showLoading();
			String htmlStr = (String) data;
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("started_from", VALUE_STARTED_FROM_INVEST);
			intent.putExtra("web_content", htmlStr);
			startActivity(intent);
			// Finishing removes this form from the back stack once the payment page is open.
			finish();
			hideLoading();
		}
	}
}
