/*
 * Shows how far a loan application is filled in across four sections (loan, education, personal,
 * identity) and decides what the submit button does. Each time the screen resumes, it requests
 * progress and then user info. The progress handler sets the section icons and a percentage, and
 * the user-info handler sets the button's mode from whether the user has opened the other
 * platform. In submit mode the button opens a confirmation screen, and an OK result from it closes
 * this one. In open-platform mode the button sends an open-account request, then a follow-up
 * request whose returned page is shown in WebViewActivity.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

public class LoanApplyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the confirmation screen; onActivityResult closes this screen only for this
	 * code together with RESULT_OK.
	 */
	private static final int REQUESTCODE_CONFIRM_SUBMIT = 1;
	
	private TextView txtPercent, txtOpenPlatform;
	private ImageView imgLoanIcon, imgEduIcon, imgPersonalIcon, imgAuthIcon;
	private ImageView imgLoanStatus, imgEduStatus, imgPersonaStatus, imgAuthStatus;
	private Button btnSubmit;
	/**
	 * Read from the starting intent and passed on to LoanInfoActivity.
	 */
	private boolean isStartNewLoan = false;
	/**
	 * Running total kept by setView, which adds 25 for each completed section; onResume resets it
	 * to 0.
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
						startActivity(new Intent(LoanApplyActivity.this, CalculatorActivity.class));
					}
				});
        addContentView(R.layout.activity_loan_apply);
        
        initView();
    }
    
    @Override
    protected void onResume() {
    	// Reset before each progress request, because setView only adds to percent; without the
    	// reset, a second resume with all four sections done would reach 200.
    	percent = 0;
    	
    	// Runs on every resume, so coming back from a section screen refreshes the icons and the
    	// button.
    	httpRequest(HttpRequestFactory.createProgressRequest());
    	
    	super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == REQUESTCODE_CONFIRM_SUBMIT
    			&& resultCode == RESULT_OK) {
    		finish();
    	}
    }
    
    private void getExtras() {
    	Intent intent = getIntent();
    	if (intent != null) {
    		// Defaults to false when the extra is missing.
    		isStartNewLoan = intent.getBooleanExtra("is_start_new_loan", false);
    	}
    }
    
    private void initView() {
    	txtPercent = (TextView) findViewById(R.id.percent);
    	imgLoanIcon = (ImageView) findViewById(R.id.loan_icon);
    	imgEduIcon = (ImageView) findViewById(R.id.edu_icon);
    	imgPersonalIcon = (ImageView) findViewById(R.id.personal_icon);
    	imgAuthIcon = (ImageView) findViewById(R.id.auth_icon);
    	imgLoanStatus = (ImageView) findViewById(R.id.loan_status);
    	imgEduStatus = (ImageView) findViewById(R.id.edu_status);
    	imgPersonaStatus = (ImageView) findViewById(R.id.personal_status);
    	imgAuthStatus = (ImageView) findViewById(R.id.auth_status);
    	txtOpenPlatform = (TextView) findViewById(R.id.open_platform_label);
    	btnSubmit = (Button) findViewById(R.id.submit);
    	
    	findViewById(R.id.loan_layout).setOnClickListener(this);
    	findViewById(R.id.edu_layout).setOnClickListener(this);
    	findViewById(R.id.personal_layout).setOnClickListener(this);
    	findViewById(R.id.auth_layout).setOnClickListener(this);
    	btnSubmit.setOnClickListener(this);
    	
    	// Shows 0% until the progress response arrives.
    	setPercentText(0);
    }
    
    private void setPercentText(int percent) {
    	SpannableString percentSpan = new
				SpannableString(getString(R.string.loanapply_percent_format,
				String.valueOf(percent) + "%"));
		// Colors and enlarges the text from offset 9 to its end; the formatted string must be at
		// least 9 characters long, or setSpan throws.
		percentSpan.setSpan(new ForegroundColorSpan(getResources().
				getColor(R.color.orange)), 9, percentSpan.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentSpan.setSpan(new RelativeSizeSpan(1.2f), 9,
				percentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	txtPercent.setText(percentSpan);
    }
    
    /**
     * Each true flag shows the completed icon and status mark and adds 25 to percent; for example,
     * basic and edu true with the rest false gives 50. A false flag shows the incomplete icon and
     * hides the mark but keeps its space (INVISIBLE).
     */
    private void setView(boolean basic, boolean edu, boolean personal, boolean identity) {
    	if (basic) {
    		imgLoanIcon.setImageResource(R.drawable.loan_info_completed);
    		imgLoanStatus.setVisibility(View.VISIBLE);
    		percent += 25;
    	} else {
    		imgLoanIcon.setImageResource(R.drawable.loan_info_complete_not);
    		imgLoanStatus.setVisibility(View.INVISIBLE);
    	}
    	
    	if (edu) {
    		imgEduIcon.setImageResource(R.drawable.edu_info_completed);
    		imgEduStatus.setVisibility(View.VISIBLE);
    		percent += 25;
    	} else {
    		imgEduIcon.setImageResource(R.drawable.edu_info_complete_not);
    		imgEduStatus.setVisibility(View.INVISIBLE);
    	}
    	
    	if (personal) {
    		imgPersonalIcon.setImageResource(R.drawable.personal_info_completed);
    		imgPersonaStatus.setVisibility(View.VISIBLE);
    		percent += 25;
    	} else {
    		imgPersonalIcon.setImageResource(R.drawable.personal_info_complete_not);
    		imgPersonaStatus.setVisibility(View.INVISIBLE);
    	}
    	
    	if (identity) {
    		imgAuthIcon.setImageResource(R.drawable.auth_info_completed);
    		imgAuthStatus.setVisibility(View.VISIBLE);
    		percent += 25;
    	} else {
    		imgAuthIcon.setImageResource(R.drawable.auth_info_complete_not);
    		imgAuthStatus.setVisibility(View.INVISIBLE);
    	}
    	
    	setPercentText(percent);
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.loan_layout:
	    	intent = new Intent(this, LoanInfoActivity.class);
	    	intent.putExtra("is_start_new_loan", isStartNewLoan);
			startActivity(intent);
			break;
		case R.id.edu_layout:
			startActivity(new Intent(this, EduInfoActivity.class));
			break;
		case R.id.personal_layout:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			break;
		case R.id.auth_layout:
			startActivity(new Intent(this, AuthInfoActivity.class));
			break;
		case R.id.submit:
			// The action depends on the button's current text, which the user-info handler sets;
			// any other text does nothing.
			String submitText = btnSubmit.getText().toString();
			if (submitText.equals(getString(R.string.submit_info))) {
				startActivityForResult(new Intent(this, ConfirmSubmitActivity.class),
						REQUESTCODE_CONFIRM_SUBMIT);
			} else if (submitText.equals(getString(R.string.open_other_platform))) {
				httpRequest(HttpRequestFactory.createOpenAccountRequest());
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.PROGRESS)) {
			ProgressData progressData = (ProgressData) response;
			Progress progress = progressData.progress;
			// User info is requested only after progress has been applied, because its handler
			// reads percent.
			setView(progress.basic, progress.edu, progress.personal, progress.identity);
			
			httpRequest(HttpRequestFactory.createGetUserInfoRequest(), false);
		} else if (requestUrl.equals(HttpUrl.GET_USER_INFO)) {
			UserInfo userInfo = (UserInfo) response;
			int userState = userInfo.user.userState;
			// Stores the fresh state on the app-wide user, so isOpenOtherPlaform reflects it.
			KaopuniaoApp.getInstance().user.userState = userState;
			
			// If the platform is not opened, the button always opens the account. If it is opened,
			// submit is enabled only when all four sections are done (percent 100); for example,
			// at 75 it stays disabled and selected.
			if (!KaopuniaoApp.getInstance().user.isOpenOtherPlaform()) {
				txtOpenPlatform.setVisibility(View.VISIBLE);
				btnSubmit.setText(R.string.open_other_platform);
				btnSubmit.setEnabled(true);
				btnSubmit.setSelected(false);
			} else {
				txtOpenPlatform.setVisibility(View.GONE);
				btnSubmit.setText(R.string.submit_info);
				
				if (percent == 100) {
					btnSubmit.setEnabled(true);
					btnSubmit.setSelected(false);
				} else {
					btnSubmit.setEnabled(false);
					btnSubmit.setSelected(true);
				}
			}
		} else if (requestUrl.equals(HttpUrl.OPEN_ACCOUNT)) {
			// The open-account data feeds the next request, whose string response is the page
			// content.
			OpenPlatformThirdData openPlatformThirdData = (OpenPlatformThirdData) response;
			
			httpRequest(HttpRequestFactory.createChinapnrForOpenPlatformRequest(openPlatformThirdData.data));
			
		} else if (requestUrl.equals(HttpUrl.CHINAPNR_PUBLIC_REQUEST)) {
			String webContent = (String) response;
			// Shows the returned content in a web view and closes this screen.
			Intent intent = new Intent(this, WebViewActivity.class);
			// 7: web view opened for the ChinaPnR account page
			intent.putExtra("started_from", VALUE_STARTED_FROM_OPEN_PLATFORM);
			intent.putExtra("web_content", webContent);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onRequestError(String requestUrl, String code, String error) {
		if (requestUrl.equals(HttpUrl.PROGRESS)) {
			// A failed progress request shows every section as incomplete, and percent stays at
			// the 0 set in onResume, so 0% is shown; user info is not requested, so the button
			// keeps its previous state.
			setView(false, false, false, false);
		}
	}


}
