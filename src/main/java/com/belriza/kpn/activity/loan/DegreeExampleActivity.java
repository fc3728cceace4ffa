/*
 * Shows an example photo. Its continue button sets RESULT_OK and finishes. Backing out leaves
 * Android's default RESULT_CANCELED, which lets the caller decide whether to start the upload.
 */
package com.belriza.kpn.activity.loan;

import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;

/**
 * Shows the degree certificate photo example. Returns RESULT_OK when the user chooses to continue uploading.
 */
public class DegreeExampleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleView(true, null, getString(R.string.loan_degreeexample_title));
        addContentView(R.layout.activity_degree_example);
        findViewById(R.id.continue_upload).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_upload:
			// The result must be set before finish, or the caller receives the default.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
