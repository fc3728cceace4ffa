/*
 * Trampoline with no screen of its own: it picks a guide page from the started_from extra, starts
 * it and finishes at once, with a missing or unknown value falling back to the introduction page.
 */
package com.belriza.kpn.activity.user.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belriza.kpn.Constants;

/**
 * 新手指引的页面：按 started_from（Constants.GUIDE_*）打开对应的指引页。
 * 指引页的结果直接交回新手指引（如何投资页返回 RESULT_OK 时指引一并关闭）。
 */
public class GuideWebViewActivity extends Activity implements Constants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> page;
		switch (getIntent().getIntExtra("started_from", GUIDE_INTRODUCT)) {
		case GUIDE_HOW_LOAN:
			page = HowLoanActivity.class;
			break;
		case GUIDE_HOW_INVEST:
			page = HowInvestActivity.class;
			break;
		case GUIDE_FEE_INTRO:
			page = FeeIntroActivity.class;
			break;
		case GUIDE_SAFE:
			page = SafeActivity.class;
			break;
		default:
			page = IntroductActivity.class;
			break;
		}
		Intent intent = new Intent(this, page);
		// Forwarding hands this activity's result target to the started page, so that page's
		// setResult reaches whoever started this one for a result.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		// Finishing right away keeps this activity out of the back stack.
		finish();
	}
}
