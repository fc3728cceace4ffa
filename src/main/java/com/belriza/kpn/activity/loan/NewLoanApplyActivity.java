/*
 * Shows how far a loan application has got across four sections, opens each section's screen, lets
 * the user pick a ticket, and submits. Each onResume resets percent and requests progress. A
 * successful PROGRESS reply redraws the rows through setView and then chains a user-info request,
 * whose result sets the submit button's label and enabled state. The label then decides what a
 * click does: it opens the confirm screen, or starts an open-account request. That request chains
 * into a second request, whose returned HTML is shown in WebViewActivity before this screen
 * closes.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.CalculatorActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.OpenPlatformThirdData;
import com.belriza.kpn.http.data.Progress;
import com.belriza.kpn.http.data.ProgressData;
import com.belriza.kpn.http.data.UserInfo;

public class NewLoanApplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes let onActivityResult tell the confirm-submit result apart from the
	 * ticket-selection result.
	 */
	private static final int REQUESTCODE_CONFIRM_SUBMIT = 1;
	private static final int REQUESTCODE_SELECT_TICKET = 2;
	private TextView txtPercent;
	private ImageView imgLoanIcon;
	private ImageView imgEduIcon;
	private ImageView imgPersonalIcon;
	private ImageView imgAuthIcon;
	private ImageView imgTicketIcon;
	private TextView txtLoanStatus;
	private TextView txtEduStatus;
	private TextView txtPersonalStatus;
	private TextView txtAuthStatus;
	private TextView txtOpenPlatform;
	private Button btnSubmit;
	/**
	 * Read from the "is_start_new_loan" extra, defaulting to false, and only forwarded to
	 * LoanInfoActivity.
	 */
	private boolean isStartNewLoan = false;
	/**
	 * Sum of 25 per completed section, built up by setView; it is compared with 100 when the
	 * user-info reply arrives.
	 */
	private int percent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtras();
		addTitleViewWithImageBtn(true, null, getString(R.string.loanapply_title), R.drawable.calculator_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(NewLoanApplyActivity.this, CalculatorActivity.class));
					}
				});
		addContentView(R.layout.activity_new_loan_apply);
		initView();
	}

	@Override
	protected void onResume() {
		// setView only adds to percent, so it must restart at 0 before each progress load. Without
		// this, a second visit with all four sections done would reach 200 and the submit button
		// would stay disabled.
		percent = 0;
		httpRequest(HttpRequestFactory.createProgressRequest());
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_CONFIRM_SUBMIT) {
			if (resultCode == RESULT_OK) {
				// A confirmed submission also closes this screen.
				finish();
			}
		} else if (requestCode == REQUESTCODE_SELECT_TICKET) {
			if (resultCode == RESULT_OK) {
				// Stores the chosen promotion id app-wide (0 if the extra is absent) and marks the
				// ticket row as completed.
				KaopuniaoApp.getInstance().userPromotionId = data.getIntExtra("promotion_id", 0);
				imgTicketIcon.setImageResource(R.drawable.new_ticket_info_completed);
			}
		}
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			isStartNewLoan = intent.getBooleanExtra("is_start_new_loan", false);
		}
	}

	private void initView() {
		txtPercent = (TextView) findViewById(R.id.percent);
		imgLoanIcon = (ImageView) findViewById(R.id.loan_icon);
		imgEduIcon = (ImageView) findViewById(R.id.edu_icon);
		imgPersonalIcon = (ImageView) findViewById(R.id.personal_icon);
		imgAuthIcon = (ImageView) findViewById(R.id.auth_icon);
		imgTicketIcon = (ImageView) findViewById(R.id.ticket_icon);
		txtLoanStatus = (TextView) findViewById(R.id.loan_status);
		txtEduStatus = (TextView) findViewById(R.id.edu_status);
		txtPersonalStatus = (TextView) findViewById(R.id.personal_status);
		txtAuthStatus = (TextView) findViewById(R.id.auth_status);
		txtOpenPlatform = (TextView) findViewById(R.id.open_platform_label);
		btnSubmit = (Button) findViewById(R.id.submit);
		findViewById(R.id.loan_layout).setOnClickListener(this);
		findViewById(R.id.edu_layout).setOnClickListener(this);
		findViewById(R.id.personal_layout).setOnClickListener(this);
		findViewById(R.id.auth_layout).setOnClickListener(this);
		findViewById(R.id.ticket_layout).setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// Shows 0% until the first progress reply arrives.
		setPercentText(0);
	}
	
	private void setPercentText(int percent) {
		// The value is passed as text with its sign appended, e.g. 75 becomes "75%".
		SpannableString ss = new SpannableString(getString(R.string.loanapply_percent_format, percent + "%"));
		// highlight the text from offset 9 on, where the percentage value starts
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Size and bold use the same range as the colour, so the highlighted tail gets all three
		// styles.
		ss.setSpan(new RelativeSizeSpan(1.2f), 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtPercent.setText(ss);
	}

	/**
	 * Sets each row's icon, label and colour from its flag, adding 25 to percent for each true
	 * flag without resetting it first. For example, starting from 0 with basic and edu true and
	 * the rest false, percent becomes 50 and the text shows "50%".
	 */
	private void setView(boolean basic, boolean edu, boolean personal, boolean identity) {
		if (basic) {
			imgLoanIcon.setImageResource(R.drawable.new_loan_info_completed);
			txtLoanStatus.setText(R.string.completed);
			txtLoanStatus.setTextColor(getResources().getColor(R.color.loan_info_color));
			percent += 25;
		} else {
			imgLoanIcon.setImageResource(R.drawable.new_loan_info_complete_not);
			txtLoanStatus.setText(R.string.complete_not);
			txtLoanStatus.setTextColor(getResources().getColor(R.color.grey_text));
		}
		if (edu) {
			imgEduIcon.setImageResource(R.drawable.new_edu_info_completed);
			txtEduStatus.setText(R.string.completed);
			txtEduStatus.setTextColor(getResources().getColor(R.color.edu_info_color));
			percent += 25;
		} else {
			imgEduIcon.setImageResource(R.drawable.new_edu_info_complete_not);
			txtEduStatus.setText(R.string.complete_not);
			txtEduStatus.setTextColor(getResources().getColor(R.color.grey_text));
		}
		if (personal) {
			imgPersonalIcon.setImageResource(R.drawable.new_personal_info_completed);
			txtPersonalStatus.setText(R.string.completed);
			txtPersonalStatus.setTextColor(getResources().getColor(R.color.personal_info_color));
			percent += 25;
		} else {
			imgPersonalIcon.setImageResource(R.drawable.new_personal_info_complete_not);
			txtPersonalStatus.setText(R.string.complete_not);
			txtPersonalStatus.setTextColor(getResources().getColor(R.color.grey_text));
		}
		if (identity) {
			imgAuthIcon.setImageResource(R.drawable.new_auth_info_completed);
			txtAuthStatus.setText(R.string.completed);
			txtAuthStatus.setTextColor(getResources().getColor(R.color.auth_info_color));
			percent += 25;
		} else {
			imgAuthIcon.setImageResource(R.drawable.new_auth_info_complete_not);
			txtAuthStatus.setText(R.string.complete_not);
			txtAuthStatus.setTextColor(getResources().getColor(R.color.grey_text));
		}
		setPercentText(percent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.submit:
			// The action is chosen by comparing the button's current label with the two strings
			// set in onRequestSuccess. If neither matches, the click does nothing.
			String action = btnSubmit.getText().toString();
			if (action.equals(getString(R.string.submit_info))) {
				startActivityForResult(new Intent(this, ConfirmSubmitActivity.class), REQUESTCODE_CONFIRM_SUBMIT);
			} else if (action.equals(getString(R.string.open_other_platform))) {
				httpRequest(HttpRequestFactory.createOpenAccountRequest());
			}
			break;
		// Only the loan screen receives the new-loan flag; the other sections start with no
		// extras.
		case R.id.loan_layout:
			intent = new Intent(this, LoanInfoActivity.class);
			intent.putExtra("is_start_new_loan", isStartNewLoan);
			startActivity(intent);
			break;
		case R.id.edu_layout:
			intent = new Intent(this, EduInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_layout:
			intent = new Intent(this, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.auth_layout:
			intent = new Intent(this, AuthInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ticket_layout:
			intent = new Intent(this, TicketListActivity.class);
			// Started for a result so the chosen promotion id comes back through onActivityResult.
			startActivityForResult(intent, REQUESTCODE_SELECT_TICKET);
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String url, Object data) {
		if (url.equals(HttpUrl.PROGRESS)) {
			ProgressData progressData = (ProgressData) data;
			Progress progress = progressData.progress;
			setView(progress.basic, progress.edu, progress.personal, progress.identity);
			// User info is requested only after setView has run, so percent is already final when
			// the button state is decided below.
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		} else if (url.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) data;
			int userState = userInfo.user.userState;
			// Copies the fresh state into the app-wide user before isOpenOtherPlaform is checked,
			// so the check sees the server's current value.
			KaopuniaoApp.getInstance().user.userState = userState;
			// In this branch the button offers the open-platform action and is enabled whatever
			// the section progress.
			if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
				txtOpenPlatform.setVisibility(View.VISIBLE);
				btnSubmit.setText(R.string.open_other_platform);
				btnSubmit.setEnabled(true);
				btnSubmit.setSelected(false);
			} else {
				txtOpenPlatform.setVisibility(View.GONE);
				btnSubmit.setText(R.string.submit_info);
				// Submission is enabled only when all four sections are complete (4 × 25 = 100).
				// Enabled and selected are always set as opposite values.
				if (percent == 100) {
					btnSubmit.setEnabled(true);
					btnSubmit.setSelected(false);
				} else {
					btnSubmit.setEnabled(false);
					btnSubmit.setSelected(true);
				}
			}
		} else if (url.equals(HttpUrl.OPEN_ACCOUNT)) {
			OpenPlatformThirdData accountData = (OpenPlatformThirdData) data;
			// Forwards the returned account data into the next request. Its reply arrives under
			// CHINAPNR_PUBLIC_REQUEST.
			httpRequest(HttpRequestFactory.createChinapnrForOpenPlatformRequest(accountData.data));
		} else if (url.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
			String webContent = (String) data;
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("started_from", VALUE_STARTED_FROM_OPEN_PLATFORM);
			intent.putExtra("web_content", webContent);
			startActivity(intent);
			// Closes this screen once the web page has been launched.
			finish();
		}
	}

	@Override
	protected void onRequestError(String url, String stateCode, String message) {
		if (url.equals(HttpUrl.PROGRESS)) {
			// On a progress failure every row shows as incomplete, and percent stays at the 0 set
			// in onResume. No user-info request follows, so the button keeps whatever state it had
			// before.
			setView(false, false, false, false);
		}
	}
}
