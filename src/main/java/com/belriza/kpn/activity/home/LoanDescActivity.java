/*
 * Shows a web description page for one of two loan categories and offers to start an application.
 * The category and the bottom-button flag come from intent extras; category 1 and 0 each choose a
 * title, a page URL and calculator visibility. The loading view shows until the page finishes. The
 * apply button starts NewLoanApplyActivity for a result and closes this screen when that returns
 * RESULT_OK. The WebView's resume, pause and destroy follow the activity lifecycle.
 */
package com.belriza.kpn.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.CalculatorActivity;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;

public class LoanDescActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Checked in onActivityResult to close this screen after a completed application.
	 */
	private static final int REQUESTCODE_LOAN_APPLY = 1;
	
	private boolean isShowBottomButton;
	private int loanCategory;
	private WebView webView;
	private View bottomBtnView;
	private View calculatorBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_fast_loan);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init()  {
		webView = (WebView) findViewById(R.id.webview);
		bottomBtnView = findViewById(R.id.bottom_btn);
		findViewById(R.id.loan_now).setOnClickListener(this);
		calculatorBtn = findViewById(R.id.calculator);
		calculatorBtn.setOnClickListener(this);
		
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setWebChromeClient(new WebChromeClient() {
		});
		
		// Hidden in onPageFinished; links followed inside the page also reach that callback.
		showLoading();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView and returns true to mark the navigation as
				// handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
			}
		});
		
		Intent intent = getIntent();
		// A missing extra defaults to 0, the kaopu page. Values other than 0 or 1 load no page and
		// add no title.
		loanCategory = intent.getIntExtra("loan_category", 0);
		isShowBottomButton = intent.getBooleanExtra("is_show_fast_loan_bottom_button", false);
		
		if(loanCategory == 1) {
			calculatorBtn.setVisibility(View.GONE);
			addTitleView(true, null, getString(R.string.heart_borrow));
			webView.loadUrl("https://www.loanhub.example/about/asonewish");
		} else if(loanCategory == 0) {
			calculatorBtn.setVisibility(View.VISIBLE);
			addTitleView(true, null, getString(R.string.kaopu_borrow));
			webView.loadUrl("https://www.loanhub.example/about/reliable");
		}
		
		// Only callers that pass true for the extra see the apply/calculator bar.
		bottomBtnView.setVisibility(isShowBottomButton ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the WebView is released while the activity is still
		// being torn down.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUESTCODE_LOAN_APPLY && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loan_now:
			Intent intent = new Intent(this, NewLoanApplyActivity.class);
			// Passes the category on so the application form matches the page the user read.
			intent.putExtra("is_start_new_loan", true);
			intent.putExtra("loan_category", loanCategory);
			startActivityForResult(intent, REQUESTCODE_LOAN_APPLY);
			break;
		case R.id.calculator:
			startActivity(new Intent(this, CalculatorActivity.class));
			break;
		default:
			break;
		}
	}

}
