/*
 * Lets the user fill in a loan's basic details and save them to the server. onCreate does one of
 * two things: it asks the server for the stored details, or, when the intent extra
 * "is_start_new_loan" is true, it fills in defaults. onRequestSuccess copies the stored values
 * into the views, into the amount, rate and duration fields, and into the dialogs' current
 * selections. The amount, rate and duration dialogs write those same fields and then call
 * refreshPayData, which recomputes the monthly and total repayment. The save button runs
 * newSumbit, and the screen closes once the save request succeeds.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.LoanBasic;
import com.belriza.kpn.http.data.LoanBasicData;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

/**
 * 基本信息
 */
public class LoanInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtPayMonth ,txtPayTotal;
	private TextView txtUse;
	private EditText editTitle;
	private TextView txtTitleError;
	private TextView txtAmount;
	private TextView txtRate;
	private TextView txtDuration;
	private EditText editPaySource;
	private EditText editDescription;
	private CheckBox checkBox;
	/**
	 * Monthly rate as a percent string such as "1.00"; null, empty or "0.00" is treated as not
	 * set, both for the repayment display and on save.
	 */
	private String rate;
	/**
	 * Whole amount parsed from the chosen list entry; 0 means not set.
	 */
	private int amount;
	/**
	 * Loan length in months parsed from the chosen entry; 0 means not set.
	 */
	private int duration;
	/**
	 * Last text chosen in each dialog, passed back to DialogUtils as the current selection when
	 * that dialog reopens.
	 */
	private String selectedUse;
	private String selectedAmount;
	private String selectedRate;
	private String selectedDuration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before initView, which looks its views up by id.
		addContentView(R.layout.activity_loan_info);
		addTitleView(true, null, getString(R.string.loaninfo_title));
		initView();
		boolean isStartNewLoan = getIntent().getBooleanExtra("is_start_new_loan", false);
		if (!isStartNewLoan) {
			// amount, rate and duration stay at their zero/null start values until the response
			// arrives, so the refreshPayData call below shows "0.00" meanwhile.
			httpRequest(HttpRequestFactory.createViewBasicRequest());
		} else {
			setDefaultValue();
		}
		refreshPayData();
	}

	private void refreshPayData() {
		// Until amount, rate and duration are all set (a "0.00" rate counts as unset, as on save),
		// both lines show "0.00" instead of a computed value.
		if (amount > 0 && !StringUtils.isEmpty(rate) && !"0.00".equals(rate) && duration > 0) {
			float value = Float.valueOf(rate);
			// Equal-installment formula with r = rate/100: monthly = amount·r(1+r)^n / ((1+r)^n −
			// 1). Example: amount 1000, rate "1.00", duration 1 gives b = 0.01·1.01 = 0.0101,
			// monthly = 1000·0.0101/0.01 = 1010.00, total 1010.00.
			double b = value * 0.01 * Math.pow(1 + value * 0.01, duration);
			double payPerMonth = amount * b / (Math.pow(1 + value * 0.01, duration) - 1);
			double payTotal = payPerMonth * duration;
			txtPayMonth.setText(getString(R.string.loaninfo_pay_month, CommonUtils.get2DecimalValue(payPerMonth)));
			txtPayTotal.setText(getString(R.string.loaninfo_pay_total, CommonUtils.get2DecimalValue(payTotal)));
		} else {
			txtPayMonth.setText(getString(R.string.loaninfo_pay_month, "0.00"));
			txtPayTotal.setText(getString(R.string.loaninfo_pay_total, "0.00"));
		}
	}

	private void initView() {
		txtPayMonth = (TextView) findViewById(R.id.pay_month);
		txtPayTotal = (TextView) findViewById(R.id.pay_total);
		txtUse = (TextView) findViewById(R.id.use_text);
		editTitle = (EditText) findViewById(R.id.title_edit);
		txtTitleError = (TextView) findViewById(R.id.title_error);
		txtAmount = (TextView) findViewById(R.id.amount_text);
		txtRate = (TextView) findViewById(R.id.rate_text);
		txtDuration = (TextView) findViewById(R.id.duration_text);
		editPaySource = (EditText) findViewById(R.id.pay_source_edit);
		editDescription = (EditText) findViewById(R.id.description_edit);
		checkBox = (CheckBox) findViewById(R.id.procotol_checkbox);
		findViewById(R.id.use_layout).setOnClickListener(this);
		findViewById(R.id.amount_layout).setOnClickListener(this);
		findViewById(R.id.rate_layout).setOnClickListener(this);
		findViewById(R.id.duration_layout).setOnClickListener(this);
		findViewById(R.id.procotol).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		TextView rateLabel = (TextView) findViewById(R.id.rate_label);
		SpannableString rateSpan = new SpannableString(rateLabel.getText());
		// Paints only the label's first character transparent, so it keeps its width but is not
		// visible.
		rateSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rateLabel.setText(rateSpan);
		// Title length is checked on focus loss: under 4 trimmed characters (empty included) shows
		// the error, and regaining focus hides it.
		editTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String title = editTitle.getText().toString().trim();
				if (hasFocus) {
					txtTitleError.setVisibility(View.GONE);
				} else {
					if (title.length() < 4) {
						txtTitleError.setVisibility(View.VISIBLE);
					} else {
						txtTitleError.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_layout:
			DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.loan_use), selectedUse, new DialogUtils.OnSingleSelectedListener() {

				@Override
				public void onSingleSelected(String value) {
					txtUse.setText(value);
					selectedUse = value;
				}
			});
			break;
		case R.id.amount_layout:
			DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.loan_amount), selectedAmount, new DialogUtils.OnSingleSelectedListener() {

				@Override
				public void onSingleSelected(String value) {
					txtAmount.setText(value);
					selectedAmount = value;
					// Entries are expected in the form "1000.00元": stripping ".00" and "元" leaves
					// "1000" for Integer.valueOf.
					amount = Integer.valueOf(value.replace(".00", "").replace("元", ""));
					refreshPayData();
				}
			});
			break;
		case R.id.rate_layout:
			DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.loan_rate), selectedRate, new DialogUtils.OnSingleSelectedListener() {

				@Override
				public void onSingleSelected(String value) {
					selectedRate = value;
					// rate keeps the bare percent text (e.g. "1.00"); only the view gets the "%"
					// suffix.
					rate = value;
					txtRate.setText(value + "%");
					refreshPayData();
				}
			});
			break;
		case R.id.duration_layout:
			DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.loan_duration), selectedDuration, new DialogUtils.OnSingleSelectedListener() {

				@Override
				public void onSingleSelected(String value) {
					txtDuration.setText(value);
					selectedDuration = value;
					// Removes the per-month unit string from an entry such as "6" + each_month,
					// leaving the number of months.
					duration = Integer.valueOf(value.replace(getString(R.string.each_month), ""));
					refreshPayData();
				}
			});
			break;
		case R.id.procotol:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("started_from", VALUE_STARTED_FROM_LOAN_PERSON_PROTOCOL);
			startActivity(intent);
			break;
		case R.id.save:
			newSumbit();
			break;
		default:
			break;
		}
	}


	/**
	 * Unlike a full check, this save accepts partly filled forms. It blocks only on a wholly empty
	 * form, a non-empty title under 4 characters, or an unchecked protocol box, and the checks run
	 * in that order.
	 */
	private void newSumbit(){
		String use = txtUse.getText().toString();
		String title = editTitle.getText().toString().trim();
		String paySource = editPaySource.getText().toString().trim();
		String description = editDescription.getText().toString().trim();
		// Every field must be blank for this toast; filling any one of them lets the save proceed.
		if(StringUtils.isEmpty(use) && title.length() < 4 && amount <= 0 && (StringUtils.isEmpty(rate) || "0.00".equals(rate)) && duration <= 0 && StringUtils.isEmpty(paySource) && StringUtils.isEmpty(description)){
			UIUtils.showToast("请填写借款信息");
			return;
		}
		if (!StringUtils.isEmpty(title) && title.length() < 4) {
			UIUtils.showToast("借款标题不能少于4个字");
			return;
		} 
		if (!checkBox.isChecked()) {
			UIUtils.showToast(R.string.must_agree_loan_person_protocol);
			return;
		}
		// rateFloat stays null when no rate is set; otherwise the percent becomes a fraction, e.g.
		// "1.00" → 1.0f/100 → "0.01".
		String rateFloat = null;
		if(!StringUtils.isEmpty(rate) && !"0.00".equals(rate)){
			rateFloat = Float.valueOf(rate) / 100 + "";
		}
		// Amount and duration go as decimal strings ("0" when unset), and the pay method text
		// comes from a string resource.
		httpRequest(HttpRequestFactory.createSaveBasicRequest(title, use, description, "0", 
				getString(R.string.loaninfo_pay_method_text), amount+ "", rateFloat, duration + "", paySource));
	}
	
	private void sumbit() {
		String use = txtUse.getText().toString();
		String title = editTitle.getText().toString().trim();
		String paySource = editPaySource.getText().toString().trim();
		String description = editDescription.getText().toString().trim();
		if (StringUtils.isEmpty(use)) {
			UIUtils.showToast(R.string.loaninfo_use_hint);
			return;
		} else if (title.length() < 4) {
			txtTitleError.setVisibility(View.VISIBLE);
			return;
		} else {
			txtTitleError.setVisibility(View.GONE);
		}

		if (amount <= 0) {
			UIUtils.showToast(R.string.loaninfo_amount_hint);
			return;
		}

		if(StringUtils.isEmpty(rate) || "0.00".equals(rate)){
			UIUtils.showToast(R.string.month_rate_empty_toast);
			return;
		}else if (duration <= 0) {
			UIUtils.showToast(R.string.loaninfo_duration_hint);
			return;
		} else if (StringUtils.isEmpty(paySource)) {
			UIUtils.showToast(R.string.loaninfo_pay_source_toast);
			return;
		} else if (StringUtils.isEmpty(description)) {
			UIUtils.showToast(R.string.loaninfo_description_toast);
			return;
		} else if (!checkBox.isChecked()) {
			UIUtils.showToast(R.string.must_agree_loan_person_protocol);
			return;
		}
		String rateFloat = Float.valueOf(rate) / 100 + "";
		httpRequest(HttpRequestFactory.createSaveBasicRequest(title, use, description, "0", 
				getString(R.string.loaninfo_pay_method_text), amount+ "", rateFloat, duration + "", paySource));
	}
	/**
	 * Defaults of 1000, 1.00% and 1 month, mirrored into the selected* fields so the dialogs open
	 * on these values.
	 */
	private void setDefaultValue() {
		amount = 1000;
		rate = "1.00";
		duration = 1;
		selectedAmount = "1000.00";
		selectedRate = rate;
		selectedDuration = duration + getString(R.string.each_month);
		txtAmount.setText(selectedAmount);
		txtRate.setText(rate + "%");
		txtDuration.setText(duration + getString(R.string.each_month));
		refreshPayData();
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.VIEW_BASIC)) {
			LoanBasic data =  ((LoanBasicData) response).data;
			amount = data.tenderAmount;
			// The server sends the rate as a fraction; ×100 turns it back into the percent string
			// used here, e.g. 0.01 → "1.00".
			rate = CommonUtils.get2DecimalValue(data.monthlyRateValue * 100 + "");
			duration = data.dateLimit;
			selectedUse = data.purpose;
			// Formats the int amount the same way the list entries show it, so the amount dialog
			// can match the current choice.
			selectedAmount = CommonUtils.get2DecimalValue(amount + "");
			selectedRate = rate;
			selectedDuration = duration + getString(R.string.each_month);
			txtUse.setText(data.purpose);
			editTitle.setText(data.title);
			txtAmount.setText(selectedAmount);
			// A zero server rate leaves the rate view untouched, though rate still holds "0.00".
			if (data.monthlyRateValue > 0) { 
				txtRate.setText(rate + "%");
			}
			txtDuration.setText(duration + getString(R.string.each_month));
			editPaySource.setText(data.paymentSource);
			editDescription.setText(data.description);
			refreshPayData();
			// A stored record with amount, rate and duration all zero is treated as empty and
			// replaced by the defaults. Use, title and the text fields filled above are kept.
			if (amount == 0 && rate.equals("0.00") && duration == 0) {
				setDefaultValue();
				return;
			}
		} else if (requestUrl.equals(HttpUrl.SAVE_BASIC)) {
			// A successful save closes this screen.
			UIUtils.showToast(R.string.save_success);
			finish();
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String errorCode, String errorMsg) {
		if (requestUrl.equals(HttpUrl.VIEW_BASIC)) {

		}

	}

}
