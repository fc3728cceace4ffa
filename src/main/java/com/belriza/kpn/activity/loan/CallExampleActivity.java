/*
 * Shows an example screen for the call category with a button that continues to uploading.
 */
package com.belriza.kpn.activity.loan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;

public class CallExampleActivity extends BaseActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.callexample_title));
		addContentView(R.layout.activity_call_example);
		findViewById(R.id.continue_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.continue_upload:
				// RESULT_OK tells the caller to open the picture dialog; leaving any other way
				// returns without it.
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}

}
