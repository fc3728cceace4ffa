/*
 * Handles buying into one investment product. It reads the product detail and an optional preset
 * amount from the launching Intent, fills the summary views and updates the expected income as the
 * user types. On submit it checks the amount, then chains two requests: a bid request, whose
 * returned data feeds a second request whose string response is opened in WebViewActivity. Tapping
 * recharge sets a flag, so the next onResume fetches fresh user info and setViewData redraws the
 * balance and button state.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.user.RechargeActivity;
import com.belriza.kpn.entity.InvestBaoSuccessChinapnr;
import com.belriza.kpn.entity.LoanBaoDetail;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.InvestBaoSuccessChinapnrData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.utils.UIUtils;

public class InvestBuyActivity extends BaseActivity implements View.OnClickListener {
	private LoanBaoDetail loanBaobuy;
	private TextView txtTitle, txtRate, txtDuration, txtAmount, investMax, txtExpectAmount,
			txtBalance;
	private EditText editText;
	private TextView hintText1, hintText2;
	private Button btnSubmit;
	private String amountEdit;
	/**
	 * Set only when the recharge screen is opened, so that returning from it refreshes the user's
	 * balance once.
	 */
	private boolean isClickCharge = false;
	private double canInvestAmount = 0.0;
	private long loanBaoId;
	private long id;
	private String tenderAmountBaoValue;
	private InvestBaoSuccessChinapnr chinapnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "loanbaoinvest" extra must be present, because setViewData reads its fields without
		// a null check; the two ids fall back to 0 when absent.
		loanBaobuy = (LoanBaoDetail) getIntent().getSerializableExtra("loanbaoinvest");
		loanBaoId = getIntent().getLongExtra("baoId", 0);
		id = getIntent().getLongExtra("id", 0);
		tenderAmountBaoValue = getIntent().getStringExtra("tender_AmountBao_Value");
		addTitleView(true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pressBack();
					}
				}, getString(R.string.investbuy_can_invest));
		// The layout must be added before initView looks up its views, and initView must run
		// before setViewData writes to them.
		addContentView(R.layout.activity_invest_buy);

		initView();
		setViewData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag keeps later resumes from refetching. The refreshed user arrives in
		// onRequestSuccess, which calls setViewData again.
		if (isClickCharge) {
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
			isClickCharge = false;
		}
	}

	/**
	 * Runs on create and again after every user-info refresh. The submit button is disabled when
	 * the balance is below 100, the smallest allowed step.
	 */
	private void setViewData() {
		String hint = "请输入投资金额(需为100的整数倍,起购金额" + loanBaobuy.investMinLimit + "元)";
		editText.setHint(hint);
		// 设置初始状态
		if (getKaopuniaoApp().user.availableBalance < 100) {
			btnSubmit.setEnabled(false);
			btnSubmit.setSelected(true);
		} else {
			btnSubmit.setEnabled(true);
			btnSubmit.setSelected(false);
		}
		txtTitle.setText(loanBaobuy.title);
		// Only the leading characters are enlarged: for the rate, all but the last character
		// ("8.5%" enlarges "8.5"); for the duration and amount, just the number before the unit.
		TextViewUtils.setRelativeSize(txtRate, loanBaobuy.formattedApplyRate, 1.3f, 0,
				loanBaobuy.formattedApplyRate.length() - 1);
		TextViewUtils.setRelativeSize(txtDuration, loanBaobuy.repayTimeLimit + loanBaobuy.repayTimeTypeName, 1.3f, 0,
				loanBaobuy.repayTimeLimit.length());
		TextViewUtils.setRelativeSize(txtAmount, CommonUtils.getNumOne(loanBaobuy.amountShortValue)
				+ loanBaobuy.amountUnit + "元", 1.3f, 0,
				CommonUtils.getNumOne(loanBaobuy.amountShortValue).length());
		// 剩余可投从浮点字符串转整数
		int availableTenderAmount = Integer.valueOf(CommonUtils
				.strtoInter(loanBaobuy.availableAmount));
		canInvestAmount = availableTenderAmount;
		// 已传入投资金额时锁定输入，直接支付
		if (!StringUtils.isEmpty(tenderAmountBaoValue)) {
			// Removing ".00" lets Integer.valueOf parse the value. A preset amount
			// with any other fraction would make that parse throw.
			editText.setText(tenderAmountBaoValue.replace(".00", ""));//把小数点00去掉
			editText.setSelection(editText.getText().toString().trim().length());
			editText.setEnabled(false);
			btnSubmit.setText("立即支付");
			btnSubmit.setEnabled(true);
			btnSubmit.setSelected(false);
			// setText above has already fired the text watcher; this call computes the same
			// expected income from the same whole-number amount.
			calculateExpect(Integer.valueOf(tenderAmountBaoValue.replace(".00", "")));//默认输入
		}
		// 累计最大可投
		investMax.setText(getString(R.string.invest_can_invest_max,
				CommonUtils.get2DecimalValue(loanBaobuy.investMaxLimit)));
		// 可用余额
		txtBalance.setText(getString(R.string.invest_balance,
				CommonUtils.get2DecimalValue("" + getKaopuniaoApp().user.availableBalance)));

	}
	/**
	 * 计算预期收益
	 * 
	 * @param amount
	 *            （double）用户输入的金额
	 */
	private void calculateExpect(double amount) {
		if (amount == 0) {
			String expectAmount = getString(R.string.invest_expect_amount,
					"0.00");
			// The orange span starts at fixed index 8, so changing the prefix of
			// invest_expect_amount shifts which characters are colored.
			TextViewUtils.setForegroundColor(txtExpectAmount, expectAmount,
					getResources().getColor(R.color.orange), 8,
					expectAmount.length());
		} else {
			int durationValue = Integer.valueOf(CommonUtils
					.strtoInter(loanBaobuy.repayTimeLimit));
			double rateValue = 0;
			if (loanBaobuy.repayTimeType.equals("0")) {// 按天计息
				rateValue = Double.valueOf(loanBaobuy.formattedApplyRate
						.replace("%", "")) / 365;
			} else if (loanBaobuy.repayTimeType.equals("1")) {// 按月
				rateValue = Double.valueOf(loanBaobuy.formattedApplyRate
						.replace("%", "")) / 12;
			} else if (loanBaobuy.repayTimeType.equals("2")) {// 按年
				rateValue = Double.valueOf(loanBaobuy.formattedApplyRate
						.replace("%", "")) / 1;
			}
			// 小数点后保留两位四舍五入规则
			double expectIncome = CommonUtils.getRound2DecimalValue(amount
					* rateValue * 0.01 * durationValue);

			String expectAmount = getString(R.string.invest_expect_amount,
					CommonUtils.get2DecimalValue(CommonUtils.get2DecimalValue(expectIncome))); 
			TextViewUtils.setForegroundColor(txtExpectAmount, expectAmount,
					getResources().getColor(R.color.orange), 8,
					expectAmount.length());

		}
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.investbao_title);
		txtRate = (TextView) findViewById(R.id.rate);
		txtDuration = (TextView) findViewById(R.id.duration);
		txtAmount = (TextView) findViewById(R.id.amount);
		//可投上限
		investMax = (TextView) findViewById(R.id.can_invest_amount);
		//预期收益
		txtExpectAmount = (TextView) findViewById(R.id.expect_amount);
		editText = (EditText) findViewById(R.id.edittext);
		hintText1 = (TextView) findViewById(R.id.editext_label_one);
		hintText2 = (TextView) findViewById(R.id.editext_label_two);
		//账户余额
		txtBalance = (TextView) findViewById(R.id.balance);
		btnSubmit = (Button) findViewById(R.id.submit);
		btnSubmit.setOnClickListener(this);
		findViewById(R.id.recharge).setOnClickListener(this);

		// 监听输入内容的改变
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hintText1.setVisibility(View.GONE);
				hintText2.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				amountEdit = editText.getText().toString().trim();
				// 当用户输入内容为空时的处理
				if (StringUtils.isEmpty(amountEdit)) {
					calculateExpect(0);
				} else if (amountEdit.contains(".")) {
					// Decimal input shows 0.00 income here; submit refuses it anyway.
					calculateExpect(0);
				} else {
					// Only non-empty text without a dot reaches the parse.
					double amount = Double.valueOf(amountEdit);
					//根据输入改变预计收益
					calculateExpect(amount);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		pressBack();
	};

	private void pressBack() {
		Intent intent = new Intent();
		// The caller sees success for every back exit.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Checks run in a fixed order, and each failure returns before the later checks: empty input,
	 * then balance, then format and minimum, then the cumulative maximum, then the remaining
	 * available amount. Only input that passes every check sends the bid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:// 投资
			amountEdit = editText.getText().toString().trim();
			// A lone "." parses to nothing; it is taken as 0 and refused below as a decimal.
			int amountInt = ".".equals(amountEdit) ? 0 : CommonUtils.strtoInter(amountEdit);
			int hasAmount = CommonUtils.strtoInter(loanBaobuy.hasInvestedAmount);
			int investMaxLimit = CommonUtils.strtoInter(loanBaobuy.investMaxLimit);
			if (StringUtils.isEmpty(amountEdit)) {
				hintText1.setVisibility(View.GONE);
				hintText2.setVisibility(View.GONE);
				UIUtils.showToast("投资金额不能为空");
				return;
			}
			double amountDouble = ".".equals(amountEdit) ? 0 : Double.valueOf(amountEdit);
			// 1.用户余额小于投资金额
			if (getKaopuniaoApp().user.availableBalance < amountDouble) {
				hintText2.setVisibility(View.VISIBLE);
				return;
			}
			// 2.小数，非整数，不是100的倍数，或低于起购金额
			if (amountEdit.contains(".") || amountDouble % 100 != 0
					|| amountDouble < CommonUtils.strtoInter(loanBaobuy.investMinLimit) || amountDouble == 0) {
				hintText1.setVisibility(View.VISIBLE);
				return;
			}
			hintText1.setVisibility(View.GONE);
			hintText2.setVisibility(View.GONE);
			// 3.是100的整数倍，但超过累计最大
			if (investMaxLimit < (amountInt + hasAmount)) {
				// Instead of refusing, the field is reset to the remaining allowance. With a limit
				// of 50000 and 45000 already invested, an entry of 10000 becomes 5000. The setText
				// also fires the watcher, which recomputes the expected income.
				amountEdit = (investMaxLimit - hasAmount) + "";
				editText.setText(amountEdit);
				hintText1.setVisibility(View.GONE);
				hintText2.setVisibility(View.GONE);
				UIUtils.showToast("累积最大可购" + investMaxLimit + "元");
				return;
			}
			// 4.剩余可投整数倍
			int loanbuyamountInt = CommonUtils.strtoInter(loanBaobuy.availableAmount);
			// Integer division rounds down to whole hundreds, e.g. 12345 becomes 12300; more than that
			// is refused.
			int max = (loanbuyamountInt / 100) * 100;
			Log.e("tag", "max  " + max);
			if (max < amountInt) {
				hintText1.setVisibility(View.GONE);
				hintText2.setVisibility(View.GONE);
				UIUtils.showToast("投资出错");
				return;
			}
			hintText1.setVisibility(View.GONE);
			hintText2.setVisibility(View.GONE);
			//正常范围
			httpRequest(HttpRequestFactory.createBaoInvestBid(loanBaobuy.baoId,CommonUtils.get2DecimalValue(amountEdit)));
			break;
		case R.id.recharge:// 充值
			isClickCharge = true;
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Responses are matched by request URL. A user-info reply replaces the app's token and user
	 * before redrawing. A bid reply is stored and sent straight on as the next request. The last
	 * reply is a string of page content for the web view.
	 */
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			getKaopuniaoApp().userToken = userInfo.user.token;
			getKaopuniaoApp().user = userInfo.user;
			setViewData();
		}else if (requestUrl.equals(HttpUrl.BAO_INVEST_BID)) {
			chinapnr= ((InvestBaoSuccessChinapnrData)response).data;
			// The second request can only be built from the bid's returned data, so the two
			// requests must run in this order.
			httpRequest(HttpRequestFactory.createChinapnrForInvestBao(chinapnr));
		}else if(requestUrl.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)){
			// 显示进度条
			showLoading(); 
			String webContent = (String) response;
			Intent intent = new Intent(InvestBuyActivity.this, WebViewActivity.class);
			// 设置跳转至此页面的类型
			intent.putExtra("started_from", 13);
			intent.putExtra("web_content", webContent); //汇付天下投资标的内容
			startActivity(intent); //携带投资标的内容, 去汇付天下
			// Finishing here removes this screen from the back stack, so leaving the web view does
			// not return to the bid form.
			finish();
			hideLoading();
		}

	}
}
