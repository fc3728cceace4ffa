/*
 * Shows the how-to-invest guide with a title bar. Its invest button closes the screen with
 * RESULT_OK, so a caller that started it for a result can react to that choice.
 */
package com.belriza.kpn.activity.user.guide;

import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;

/**
 * 如何投资
 * 
 */
public class HowInvestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.how_invest_title));
		addContentView(R.layout.activity_how_invest);
		
		findViewById(R.id.invest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
}
