/*
 * Lets the user add, edit or delete one education entry, with school, college, years, degree and
 * description chosen through dialogs and sent to the server. An optional serialized "edu" extra
 * selects edit mode, which prefills the views and adds a delete button to the title bar. onCreate
 * always requests the school list. Its response builds the province and university lookups the
 * school picker needs and, when a school is already known, chains a college request. The college
 * response fills the names the college picker offers, so each picker depends on an earlier
 * response. Add, edit and delete responses return the outcome to the caller through setResult and
 * finish the activity.
 */
package com.belriza.kpn.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.entity.UserInfoEdu;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.College;
import com.belriza.kpn.http.data.CollegeListData;
import com.belriza.kpn.http.data.EduAddSuccess;
import com.belriza.kpn.http.data.ProvinceUniversity;
import com.belriza.kpn.http.data.SchoolData;
import com.belriza.kpn.http.data.University;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditEduInfoActivity extends BaseActivity implements OnClickListener {
    private TextView txtSchool, txtCollege, txtInSchoolTime, txtOutSchoolTime, txtDegree;
    private EditText editDescription;
    private Button saveButton;
    
    /**
     * The entry being edited; null means add mode. After a successful add it is replaced by a new
     * object built from the form before being returned.
     */
    private UserInfoEdu edu;
    private String desc;
    /**
     * These mirror the text shown in the matching views: each picker sets both, and validate
     * reloads them all from the views before saving.
     */
    private String selectedSchool = null;
    private String selectedCollege = null;
    private String selectedDegree = null;
    private String selectedInSchoolTime = null;
    private String selectedOutSchoolTime = null;
    private String[] inSchoolTimeArray;
    private String[] outSchoolTimeArray;
    /**
     * Stays null until the school list response arrives; it is passed straight to the school
     * dialog.
     */
    private String[] provinceArray;
    
    /**
     * Every university name across all provinces, appended on each school list response.
     */
    private List<String> universityList = new ArrayList<String>();
    private List<String> collegeNames;
    /**
     * University names keyed by province, in the shape the school dialog takes.
     */
    private Map<String, List<String>> provinceSchoolMap = new HashMap<String, List<String>>();
    private Map<String, List<String>> universitys = new HashMap<String, List<String>>();
    /**
     * The University objects themselves, keyed by province, so the colid of a picked school can be
     * found.
     */
    private Map<String, List<University>> provinceSchools = new HashMap<String, List<University>>();
    /**
     * One flat list of all universities, used to find the colid of a prefilled school whose
     * province is not known.
     */
    private List<University> allUniversities = new ArrayList<University>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because it decides between edit mode and add mode.
        edu = (UserInfoEdu) this.getIntent().getSerializableExtra("edu");
        addContentView(R.layout.activity_edit_edu_info);
        // Views must exist before the edit branch below writes the prefilled values into them.
        initView();
        initData();
        if (edu != null) {
            String title = this.getString(R.string.edit_edu_info);
            addTitleViewWithTextBtn(true, null, title, this.getString(R.string.delete),
                    new OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtils.showDeleteEduDialog(EditEduInfoActivity.this, new DialogUtils.OnDialogButtonClickListener() {
								
								@Override
								public void onSubmitClick() {
									EditEduInfoActivity.this.httpRequest(HttpRequestFactory.eduDelete(edu.id));
								}
								
								@Override
								public void onCancelClick() {
								}
							});
						}
					});
            // Both the selected fields and the views are filled, so the pickers open on the
            // current values and validate reads the same text.
            selectedSchool = edu.university;
            selectedCollege = edu.college;
            selectedInSchoolTime = edu.enrollTime;
            selectedOutSchoolTime = edu.graduateTime;
            selectedDegree = edu.qualification;
            desc = edu.desc;
            txtSchool.setText(edu.university);
            txtCollege.setText(edu.college);
            txtInSchoolTime.setText(edu.enrollTime);
            txtOutSchoolTime.setText(edu.graduateTime);
            txtDegree.setText(edu.qualification);
            editDescription.setText(desc);
            // Puts the cursor after the existing description text.
            editDescription.setSelection(desc.length());
        } else {
            String title = this.getString(R.string.my_edu_info);
            addTitleView(true, null, title);
        }
        // Sent in both modes; in edit mode its response also triggers the college request for the
        // prefilled school.
        httpRequest(HttpRequestFactory.createSchoolRequest());
    }

    private void initView() {
        txtSchool = (TextView) this.findViewById(R.id.school_text);
        txtCollege = (TextView) this.findViewById(R.id.college_text);
        txtInSchoolTime = (TextView) this.findViewById(R.id.in_school_time_text);
        txtOutSchoolTime = (TextView) this.findViewById(R.id.out_school_time_text);
        txtDegree = (TextView) this.findViewById(R.id.degree_text);
        editDescription = (EditText) findViewById(R.id.description);
        saveButton = (Button) findViewById(R.id.save);
        findViewById(R.id.school_layout).setOnClickListener(this);
        findViewById(R.id.college_layout).setOnClickListener(this);
        findViewById(R.id.in_school_time_layout).setOnClickListener(this);
        findViewById(R.id.out_school_time_layout).setOnClickListener(this);
        findViewById(R.id.degree_layout).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        
        TextView txtDegreeLabel = (TextView) findViewById(R.id.degree_label);
        SpannableString degreeSpan = new SpannableString(txtDegreeLabel.getText());
        // Draws the label characters at index 2 and 3 (end 4 is exclusive) in the transparent
        // colour resource; setSpan throws IndexOutOfBoundsException if the label has fewer than 4
        // characters.
        degreeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), 2, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDegreeLabel.setText(degreeSpan);
    }

    private void initData() {
        // 26 entries from 1990, giving 1990年 through 2015年; the end-year list below has 31
        // entries, 1990年 through 2020年.
        int yearCount = 26;
        inSchoolTimeArray = new String[yearCount];
        int yearStart = 1990;
        for (int i = 0; i < yearCount; i++) {
            inSchoolTimeArray[i] = String.valueOf(yearStart + i) + "年";
        }
        
        yearCount = 31;
        outSchoolTimeArray = new String[yearCount];
        for (int i = 0; i < yearCount; i++) {
            outSchoolTimeArray[i] = String.valueOf(yearStart + i) + "年";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_layout:
                // Both arguments come from the school list response.
                DialogUtils.showSelectSchoolDialog(this, provinceSchoolMap, provinceArray,
                        new DialogUtils.OnSchoolSelectedListener() {

                            @Override
                            public void onSchoolSelected(String province, String university) {
                            	txtSchool.setText(university);
                                selectedSchool = university;
                            	// A college chosen earlier belongs to the previous school, so its
                            	// text is cleared; selectedCollege keeps its old value, but
                            	// validate re-reads the now empty view and blocks the save.
                            	if (!StringUtils.isEmpty(txtCollege.getText().toString().trim())) {
                            	    txtCollege.setText("");
                            	}
                            	
                            	// Finds the picked school by exact name within the chosen
                            	// province, taking the first match; this local list hides the
                            	// field of the same name.
                            	String colid = null;
                                List<University> universityList = provinceSchools.get(province);
                                for (University u : universityList) {
                                	if (u.name.equals(university)) {
                                		colid = u.colid;
                        				break;
                        			}
                                }
                                // The response replaces collegeNames with the colleges of the new
                                // school.
                                httpRequest(HttpRequestFactory.createCollegeRequest(colid));
                            }
                });
                break;
            
            case R.id.college_layout:
                if (StringUtils.isEmpty(selectedSchool)) {
                    UIUtils.showToast(R.string.school_empty_toast);
                    return;
                }
                // collegeNames is null until a college list response has arrived; until then the
                // row does nothing. A school alone, picked or prefilled, does not guarantee the
                // list has loaded.
                if (collegeNames == null) {
                    break;
                }
                // Passes the current college so the dialog can mark it as already selected.
                DialogUtils.showSingleSelectDialog(this, collegeNames.toArray(new String[0]), selectedCollege,
                        new DialogUtils.OnSingleSelectedListener() {

                            @Override
                            public void onSingleSelected(String college) {
                            	txtCollege.setText(college);
                                selectedCollege = college;
                           }
                });
                break;
                
            case R.id.in_school_time_layout:
                DialogUtils.showSingleSelectDialog(this, inSchoolTimeArray, selectedInSchoolTime,
                        new DialogUtils.OnSingleSelectedListener() {

                            @Override
                            public void onSingleSelected(String year) {
                                txtInSchoolTime.setText(year);
                                selectedInSchoolTime = year;
                            }
                });
                break;
                
            case R.id.out_school_time_layout:
                DialogUtils.showSingleSelectDialog(this, outSchoolTimeArray, selectedOutSchoolTime,
                        new DialogUtils.OnSingleSelectedListener() {

                            @Override
                            public void onSingleSelected(String year) {
                                txtOutSchoolTime.setText(year);
                                selectedOutSchoolTime = year;
                            }
                });
                break;
                
            case R.id.degree_layout:
                // Degree options are read from the resource array each time the dialog opens.
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.degree), selectedDegree,
                        new DialogUtils.OnSingleSelectedListener() {

                            @Override
                            public void onSingleSelected(String degree) {
                                txtDegree.setText(degree);
                                selectedDegree = degree;
                            }
                });
                break;
                
            case R.id.save:
                // validate also reloads every selected field from the views, so the request uses
                // what is on screen.
                if (!this.validate()) {
                    return;
                } else {
                    if (edu != null) {
                        // The year suffix is stripped before sending, so "2010年" goes out as
                        // "2010"; the edit request also carries the entry id.
                        httpRequest(HttpRequestFactory.eduEdit(selectedSchool, selectedCollege,
                                null, selectedDegree, selectedInSchoolTime.replace("年", ""),
                                selectedOutSchoolTime.replace("年", ""), desc, edu.id));
                    } else {
                        httpRequest(HttpRequestFactory.eduAdd(selectedSchool, selectedCollege,
                                null, selectedDegree, selectedInSchoolTime.replace("年", ""),
                                selectedOutSchoolTime.replace("年", ""), desc));
                    }
                }
                break;

            default:
                break;
        }
    }

    private boolean validate() {
        // Only the school text is trimmed; the other values are taken exactly as shown.
        selectedSchool = txtSchool.getText().toString().trim();
        selectedCollege = txtCollege.getText().toString();
        selectedInSchoolTime = txtInSchoolTime.getText().toString();
        selectedOutSchoolTime = txtOutSchoolTime.getText().toString();
        selectedDegree = txtDegree.getText().toString();
        desc = editDescription.getText().toString();
        // Checks run in form order, so only the first empty field gets a toast.
        if (StringUtils.isEmpty(selectedSchool)) {
            UIUtils.showToast(R.string.school_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedCollege)) {
            UIUtils.showToast(R.string.college_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedInSchoolTime)) {
            UIUtils.showToast(R.string.in_school_time_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedOutSchoolTime)) {
            UIUtils.showToast(R.string.out_school_time_empty_toast);
            return false;
        }
        if (StringUtils.isEmpty(selectedDegree)) {
            UIUtils.showToast(R.string.degree_empty_toast);
            return false;
        }
        // Parsing is safe here only because the earlier checks ensured both values are set; the
        // pickers fill them from the year arrays, so each is digits plus the suffix.
        int inYear = Integer.valueOf(selectedInSchoolTime.replace("年", "")).intValue();
        int outYear = Integer.valueOf(selectedOutSchoolTime.replace("年", "")).intValue();
        // Start must be strictly before end: 2010 and 2014 pass, while 2010 and 2010 fail.
        if (inYear >= outYear) {
            UIUtils.showToast(R.string.school_time_error_toast);
            return false;
        }
        // The description is required and is checked after the year order.
        if (StringUtils.isEmpty(desc)) {
            UIUtils.showToast(R.string.edit_edu_info_description_toast);
            return false;
        }
        return true;
    }

	@Override
    protected void onRequestSuccess(String url, Object result) {
        // Responses are routed by the request URL.
        if (url.equals(HttpUrl.COLLEGE)) {
            CollegeListData collegeListData = (CollegeListData) result;
            collegeNames = new ArrayList<String>();
            for (College college : collegeListData.data) {
                collegeNames.add(college.name);
            }
        } else if (url.equals(HttpUrl.EDU_ADD)) {
            UIUtils.showToast(R.string.save_success);
            EduAddSuccess addSuccess = (EduAddSuccess) result;
            // Only the new id is taken from the server response; every other field comes from the
            // validated form values.
            UserInfoEdu addEdu = addSuccess.data;
            
            edu = new UserInfoEdu();
            edu.id = addEdu.id;
            // These stored values keep the year suffix (for example "2010年"), unlike the values
            // sent in the request.
            edu.university = selectedSchool;
            edu.college = selectedCollege;
            edu.qualification = selectedDegree;
            edu.enrollTime = selectedInSchoolTime;
            edu.graduateTime = selectedOutSchoolTime;
            edu.desc = desc;
            
            Intent intent = new Intent();
            intent.putExtra("edu", edu);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else if (url.equals(HttpUrl.EDU_EDIT)) {
            UIUtils.showToast(R.string.edit_success);
            // Updates the object received in the intent, then returns it as the result.
            edu.university = selectedSchool;
            edu.college = selectedCollege;
            edu.qualification = selectedDegree;
            edu.enrollTime = selectedInSchoolTime;
            edu.graduateTime = selectedOutSchoolTime;
            edu.desc = desc;
            
            Intent intent = new Intent();
            intent.putExtra("edu", edu);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else if (url.equals(HttpUrl.EDU_DEL)) {
        	UIUtils.showToast(R.string.delete_success);
        	// Deletion returns RESULT_DELETE with no data, so the caller needs only the code.
        	this.setResult(RESULT_DELETE);
        	this.finish();
        } else if (url.equals(HttpUrl.SCHOOL)) {
        	List<String> provinceList = new ArrayList<String>();
        	SchoolData schoolData = (SchoolData) result;
            // For each province this builds a list of names and a list of University objects; the
            // maps are keyed by province, while the flat lists keep growing.
            for (ProvinceUniversity provinceUniversity : schoolData.data) {
                provinceList.add(provinceUniversity.province);
                List<String> pUniversityList = new ArrayList<String>();
                List<University> pUniversitys = new ArrayList<University>();
                for (University university : provinceUniversity.universities) {
                	universityList.add(university.name);
                    pUniversityList.add(university.name);
                    pUniversitys.add(university);
                    allUniversities.add(university);
                }
                provinceSchoolMap.put(provinceUniversity.province, pUniversityList);
                provinceSchools.put(provinceUniversity.province, pUniversitys);
            }
            // Once this is set, the school picker has provinces to show.
            provinceArray = provinceList.toArray(new String[provinceList.size()]);

            // A school is already set only when it was prefilled in edit mode, so its colleges are
            // fetched here to make the college picker usable without picking the school again.
            if (!StringUtils.isEmpty(selectedSchool)) {
            	String colid = null;
            	// Matches by exact name across all provinces and takes the first hit.
            	for (University u : allUniversities) {
            		if (u.name.equals(selectedSchool)) {
                		colid = u.colid;
        				break;
        			}
    			}
                this.httpRequest(HttpRequestFactory.createCollegeRequest(colid));
            }
        }
    }
}
