/*
 * Lets the user add, edit or delete one work entry: company and job title are typed, start and end
 * years are picked from dialogs, and a description is required. An optional serialized "work"
 * extra selects edit mode, which prefills the views and adds a delete button to the title bar.
 * Save validates the views, then sends an add or an edit request. The matching response returns
 * the entry with RESULT_OK, or returns RESULT_DELETE after a delete, and finishes the activity.
 * Unlike the education screen, nothing is loaded from the network on create.
 */
package com.belriza.kpn.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.entity.UserInfoWork;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.WorkAddSuccess;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

public class EditJobInfoActivity extends BaseActivity implements OnClickListener {
    private EditText editCompany, editJob, editDescription;
    private TextView txtInTime, txtOutTime;
    private Button saveButton;
    /**
     * The entry being edited, null in add mode; after an add it is rebuilt from the form and
     * returned.
     */
    private UserInfoWork work;
    
    /**
     * These mirror the form and are reloaded from the views by validate before each save.
     */
    private String company = null;
    private String selectedJob = null;
    private String selectedInTime = null;
    private String selectedOutTime = null;
    private String desc;
    /**
     * These hold the start and end years of a job.
     */
    private String[] inTimeArray;
    private String[] outTimeArray;
    /**
     * Filled from the job_array resource in initData.
     */
    private String[] jobArray;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are set up because it decides the mode and the title bar.
        work = (UserInfoWork) this.getIntent().getSerializableExtra("work");
        addContentView(R.layout.activity_edit_job_info);
        initView();
        initData();
        if (work != null) {
            String title = this.getString(R.string.edit_job_info);
            addTitleViewWithTextBtn(true, null, title, this.getString(R.string.delete), 
                    new OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtils.showDeleteWorkDialog(EditJobInfoActivity.this, new DialogUtils.OnDialogButtonClickListener() {
								
								@Override
								public void onSubmitClick() {
									EditJobInfoActivity.this.httpRequest(HttpRequestFactory.workDelete(work.id));
								}
								
								@Override
								public void onCancelClick() {
								}
							});
							
						}
					});
            company = work.companyName;
            selectedJob = work.position;
            selectedInTime = work.startTime;
            selectedOutTime = work.endTime;
            desc = work.desc;
            editCompany.setText(work.companyName);
            // The job field is filled only when a position exists, and the cursor is then placed
            // after it.
            if (!StringUtils.isEmpty(work.position)) {
                editJob.setText(work.position);
                editJob.setSelection(work.position.length());
            }
            txtInTime.setText(work.startTime);
            txtOutTime.setText(work.endTime);
            editDescription.setText(desc);
            // Puts the cursor after the existing description text.
            editDescription.setSelection(desc.length());
        } else {
            String title = this.getString(R.string.my_job_info);
            addTitleView(true, null, title);
        }
    }

    private void initView() {
        editCompany = (EditText) this.findViewById(R.id.company_edit);
        editJob = (EditText) this.findViewById(R.id.job_edit);
        txtInTime = (TextView) this.findViewById(R.id.in_time_text);
        txtOutTime = (TextView) this.findViewById(R.id.out_time_text);
        editDescription = (EditText) findViewById(R.id.description);
        saveButton = (Button) findViewById(R.id.save);
        // onClick has no case for this row, so its clicks reach the default branch and do nothing.
        findViewById(R.id.company_layout).setOnClickListener(this);
        findViewById(R.id.in_time_layout).setOnClickListener(this);
        findViewById(R.id.out_time_layout).setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void initData() {
        // Start years are 1990年 through 2015年 (26 entries), and end years are 1990年 through 2020年
        // (31 entries).
        int yearCount = 26;
        inTimeArray = new String[yearCount];
        int yearStart = 1990;
        for (int i = 0; i < yearCount; i++) {
            inTimeArray[i] = String.valueOf(yearStart + i) + "年";
        }
        
        yearCount = 31;
        outTimeArray = new String[yearCount];
        for (int i = 0; i < yearCount; i++) {
            outTimeArray[i] = String.valueOf(yearStart + i) + "年";
        }
        jobArray = this.getResources().getStringArray(R.array.job_array);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_time_layout:
                DialogUtils.showSingleSelectDialog(this, inTimeArray, selectedInTime,
                        new DialogUtils.OnSingleSelectedListener() {

                            @Override
                            public void onSingleSelected(String year) {
                                txtInTime.setText(year);
                                selectedInTime = year;
                            }
                });
                break;
                
            case R.id.out_time_layout:
                DialogUtils.showSingleSelectDialog(this, outTimeArray, selectedOutTime,
                        new DialogUtils.OnSingleSelectedListener() {

                            @Override
                            public void onSingleSelected(String year) {
                                txtOutTime.setText(year);
                                selectedOutTime = year;
                            }
                });
                break;
                
            case R.id.save:
                // validate refreshes every field from the views before the request is built.
                if (!this.validate()) {
                    return;
                } else {
                    if (work != null) {
                        // Years are sent exactly as picked, suffix included (for example "2012年");
                        // the edit request also carries the entry id.
                        httpRequest(HttpRequestFactory.workEdit(company, selectedJob,
                                selectedInTime, selectedOutTime, desc, work.id));
                    } else {
                        httpRequest(HttpRequestFactory.workAdd(company, selectedJob,
                                selectedInTime, selectedOutTime, desc));
                    }
                }
                break;

            default:
                break;
        }
    }

    private boolean validate() {
        // Only the company name is trimmed.
        company = editCompany.getText().toString().trim();
        selectedJob = editJob.getText().toString();
        selectedInTime = txtInTime.getText().toString();
        selectedOutTime = txtOutTime.getText().toString();
        desc = editDescription.getText().toString();
        if (StringUtils.isEmpty(company)) {
            UIUtils.showToast(R.string.job_company_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedJob)) {
            UIUtils.showToast(R.string.job_job_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedInTime)) {
            UIUtils.showToast(R.string.job_in_time_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedOutTime)) {
            UIUtils.showToast(R.string.job_out_time_empty_toast);
            return false;
        }
        // Both values are known to be set by this point; for example, 2012 and 2015 pass, while
        // 2015 and 2012 fail.
        int inYear = Integer.valueOf(selectedInTime.replace("年", "")).intValue();
        int outYear = Integer.valueOf(selectedOutTime.replace("年", "")).intValue();
        if (inYear >= outYear) {
            UIUtils.showToast(R.string.job_time_error_toast);
            return false;
        }
        if (StringUtils.isEmpty(desc)) {
            UIUtils.showToast(R.string.edit_job_info_description_toast);
            return false;
        }
        return true;
    }

    @Override
    protected void onRequestSuccess(String url, Object result) {
        // Responses are routed by the request URL.
        if (url.equals(HttpUrl.WORK_ADD)) {
            UIUtils.showToast(R.string.save_success);
            WorkAddSuccess addSuccess = (WorkAddSuccess) result;
            
            UserInfoWork addWork = addSuccess.data;
            // Only the id comes from the server; the other fields are copied from the validated
            // form.
            work = new UserInfoWork();
            work.id = addWork.id;
            work.companyName = company;
            work.position = selectedJob;
            work.startTime = selectedInTime;
            work.endTime = selectedOutTime;
            work.desc = desc;
            
            Intent intent = new Intent();
            intent.putExtra("work", work);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else if (url.equals(HttpUrl.WORK_EDIT)) {
            UIUtils.showToast(R.string.edit_success);
            // Updates the object that came in through the intent, then returns it.
            work.companyName = company;
            work.position = selectedJob;
            work.startTime = selectedInTime;
            work.endTime = selectedOutTime;
            work.desc = desc;
            
            Intent intent = new Intent();
            intent.putExtra("work", work);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else if (url.equals(HttpUrl.WORK_DEL)) {
        	UIUtils.showToast(R.string.delete_success);
        	// Returns only the delete result code, without any data.
        	this.setResult(RESULT_DELETE);
        	this.finish();
        }
    }
}
