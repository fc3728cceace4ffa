/*
 * Shows one page in a WebView and picks its title and source from the launch extras. The switch
 * sets the title resource and, for the protocol and bao pages, replaces any caller-passed web_url
 * with a fixed address. The title bar gets a share action only when a share URL came in.
 * JavaScript is enabled and navigation is kept inside the view. The loading view shows from the
 * start of the load until the first page finishes.
 */
package com.belriza.kpn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.ShareUtils;
import com.belriza.kpn.utils.StringUtils;

/**
 * Web page screen. started_from picks the title, and for the pages the callers pass no address
 * for, the address; web_content (the payment gateway's HTML) is loaded with the gateway as base,
 * web_url otherwise. A share_url adds a share button.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_webview);

		Intent intent = getIntent();
		String webUrl = intent.getStringExtra(KEY_WEB_URL);
		String webContent = intent.getStringExtra(KEY_WEB_CONTENT);
		final String shareUrl = intent.getStringExtra(KEY_SHARE_URL);
		// The bao pages (14-17) take the bao's id.
		String baoQuery = "?id=" + intent.getLongExtra("id", 0);
		// titleResId stays 0 for any started_from value not listed, including the default 0 when
		// the extra is absent. The title is then null.
		int titleResId = 0;
		// Cases that leave webUrl alone show whatever address the caller passed. The protocol and
		// bao cases overwrite it.
		switch (intent.getIntExtra(KEY_STARTED_FROM, 0)) {
		case VALUE_STARTED_FROM_PROTOCOL:
			titleResId = R.string.start_web_register_protocol;
			webUrl = HttpUrl.REGISTER_PROTOCOL;
			break;
		case VALUE_STARTED_FROM_ADD_BANKCARD:
			titleResId = R.string.start_web_add_bankcard;
			break;
		case VALUE_STARTED_FROM_CASH:
			titleResId = R.string.start_web_cash;
			break;
		case VALUE_STARTED_FROM_CHARGE:
			titleResId = R.string.start_web_charge;
			break;
		case VALUE_STARTED_FROM_LOAN_PERSON_PROTOCOL:
			titleResId = R.string.start_web_loan_protocol;
			webUrl = HttpUrl.LOAN_PROTOCOL;
			break;
		case VALUE_STARTED_FROM_LOAN_PROTOCOL:
			titleResId = R.string.start_web_loan_contract;
			break;
		case VALUE_STARTED_FROM_OPEN_PLATFORM:
			titleResId = R.string.start_web_open_platform;
			break;
		case VALUE_STARTED_FROM_INVEST:
		case 13: // 靠谱宝出借
			titleResId = R.string.start_web_invest;
			break;
		case 10: // 活动
			titleResId = R.string.start_web_promotion;
			break;
		case 11: // banner
			titleResId = R.string.start_web_banner;
			break;
		case 14:
			titleResId = R.string.start_web_bao_protocol;
			// baoQuery is built for every start but only these four cases use it. An id of 42
			// gives BAO_PROTOCOL + "?id=42", and a missing id extra gives "?id=0".
			webUrl = HttpUrl.BAO_PROTOCOL + baoQuery;
			break;
		case 15:
			titleResId = R.string.start_web_bao_fix_profit;
			webUrl = HttpUrl.BAO_FIX_PROFIT + baoQuery;
			break;
		case 16:
			titleResId = R.string.start_web_bao_float_profit;
			webUrl = HttpUrl.BAO_FLOAT_PROFIT + baoQuery;
			break;
		case 17:
			titleResId = R.string.start_web_bao_discount;
			webUrl = HttpUrl.BAO_DISCOUNT + baoQuery;
			break;
		}
		// getString is called only for a real resource id, since 0 is not a valid resource.
		final String title = titleResId == 0 ? null : getString(titleResId);
		if (StringUtils.isEmpty(shareUrl)) {
			addTitleView(true, null, title);
		} else {
			// The share action reuses the same title and share URL that were captured when the
			// screen was created.
			addTitleView(true, null, title, getString(R.string.share), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtils.showShare(WebViewActivity.this, title, null, shareUrl);
				}
			});
		}

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links and the gateway's redirects stay in this view.
				view.loadUrl(url);
				// Returning true means the WebView does not hand the URL to another app; the
				// loadUrl above already opened it here.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs for every finished page, including redirects. Hiding an already hidden
				// loading view has no effect.
				hideLoading();
			}
		});

		// Content is checked before webUrl, so HTML wins when both are passed. The test is against
		// null, so an empty string still loads a blank page. Relative links in the HTML resolve
		// against the CHINAPNR base.
		if (webContent != null) {
			showLoading();
			webView.loadDataWithBaseURL(HttpUrl.CHINAPNR, webContent, "text/html", "utf-8", null);
		} else if (!StringUtils.isEmpty(webUrl)) {
			showLoading();
			webView.loadUrl(webUrl);
		}
	}
}
