/*
 * Shows the sample for uploading a work document; the continue button returns RESULT_OK with no
 * data and closes the screen.
 */
package com.belriza.kpn.activity.loan;

import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;

/**
 * 上传工作证件模版
 */
public class WorkExampleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTitleView(true, null, getString(R.string.workexample_title));
        addContentView(R.layout.activity_work_example);

        findViewById(R.id.continue_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.continue_upload:
            setResult(RESULT_OK);
            finish();
            break;
        }
    }
}
