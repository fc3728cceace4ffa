/*
 * Lets the user fill in and save education details (school, college, enrollment year, graduation
 * year, degree) through pick-from-list dialogs. Loading is chained: the school list request runs
 * first, and its handler builds the province and school lookups and then requests the stored
 * profile. The profile handler fills the fields and, if a school is set, requests that school's
 * colleges. The lookups must exist before the profile arrives, because a school's colid is found
 * by name in them. Save checks the shown texts and sends them, and a successful save closes the
 * screen.
 */
package com.belriza.kpn.activity.loan;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Authentication;
import com.belriza.kpn.http.data.AuthenticationData;
import com.belriza.kpn.http.data.College;
import com.belriza.kpn.http.data.CollegeListData;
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

public class EduInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView txtSchool, txtCollege, txtInSchoolTime, txtOutSchoolTime,
			txtDegree;
	/**
	 * The current choice of each picker, passed to its dialog as the preselected item; set both by
	 * the dialogs and from the loaded profile.
	 */
	private String selectedSchool = null, selectedCollege = null,
			selectedInSchoolTime = null, selectedOutSchoolTime = null,
			selectedDegree = null;
	/**
	 * The year labels are built by initData; provinceArray stays null until the school list
	 * response arrives.
	 */
	private String[] inSchoolTimeArray, outSchoolTimeArray, provinceArray;
	private List<String> universityList = new ArrayList<String>();
	private List<String> collegeNames = new ArrayList<String>();
	/**
	 * Maps a province name to its school names; the school dialog reads it.
	 */
	private Map<String, List<String>> provinceSchoolMap = new HashMap<String, List<String>>();
	private Map<String, List<String>> universitys = new HashMap<String, List<String>>();
	/**
	 * Maps a province name to its University objects; used to find the colid of a school picked in
	 * the dialog.
	 */
	private Map<String, List<University>> provinceSchools = new HashMap<String, List<University>>();
	/**
	 * Universities from every province in one list, so a colid can be found by name when only the
	 * school name is known, as with the loaded profile.
	 */
	private List<University> allUniversities = new ArrayList<University>(); 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_edu_info);
        addTitleView(true, null, getString(R.string.eduinfo_title));
        
        initView();
        initData();
        
        // Content stays hidden until the profile response arrives; the school list is fetched
        // first because the profile handler needs allUniversities.
        hideContentView();
        httpRequest(HttpRequestFactory.createSchoolRequest());
    }
    
    private void initView() {
    	txtSchool = (TextView) findViewById(R.id.school_text);   
    	txtCollege = (TextView) findViewById(R.id.college_text);
    	txtInSchoolTime = (TextView) findViewById(R.id.in_school_time_text);
    	txtOutSchoolTime = (TextView) findViewById(R.id.out_school_time_text);
    	txtDegree = (TextView) findViewById(R.id.degree_text);
    	
    	findViewById(R.id.school_layout).setOnClickListener(this);
    	findViewById(R.id.college_layout).setOnClickListener(this);
    	findViewById(R.id.in_school_time_layout).setOnClickListener(this);
    	findViewById(R.id.out_school_time_layout).setOnClickListener(this);
    	findViewById(R.id.degree_layout).setOnClickListener(this);
    	findViewById(R.id.save).setOnClickListener(this);
    	
    	//为了label与其它对应的TextView对齐
    	TextView txtDegreeLabel = (TextView) findViewById(R.id.degree_label);
    	SpannableString degreeSpan = new SpannableString(txtDegreeLabel.getText());
    	// Paints the first two characters transparent, so they keep their width but don't show;
    	// the label text needs at least two characters, or setSpan throws.
    	degreeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	txtDegreeLabel.setText(degreeSpan);
    }
    
    private void initData() {
    	// Builds 26 enrollment labels from "1990年" to "2015年" (i runs 0..25), and below it 31
    	// graduation labels from "1990年" to "2020年"; save strips the 年 suffix off again.
    	int length = 1990 + 26;
    	inSchoolTimeArray = new String[length - 1990];
    	for (int i = 0; i < length - 1990; i++) {
    		inSchoolTimeArray[i] = String.valueOf(i + 1990) + "年";
    	}
    	
    	length = 1990 + 31;
    	outSchoolTimeArray = new String[length - 1990];
    	for (int i = 0; i < length - 1990; i++) {
    		outSchoolTimeArray[i] = String.valueOf(i + 1990) + "年";
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_layout:
			// The dialog picks from provinceSchoolMap and provinceArray, both filled by the school
			// list response.
			DialogUtils.showSelectSchoolDialog(this, provinceSchoolMap,
					provinceArray, new DialogUtils.OnSchoolSelectedListener() {
				
				@Override
				public void onSchoolSelected(String province, String school) {	
					txtSchool.setText(school);
					selectedSchool = school;
					// Clears the shown college, so save refuses until a college of the new school
					// is chosen.
					if (!StringUtils.isEmpty(txtCollege.getText().toString()
							.trim())) {
						txtCollege.setText("");
					}
										
					List<University> universitys;
					String colid = null;
					// The colid is looked up only among the picked province's schools, by exact
					// name; it stays null if no name matches.
					universitys = provinceSchools.get(province);
					for (University university: universitys) {
						if (university.name.equals(school)) {
							colid = university.colid;
							break;
						}
					}
					
					// The college response replaces collegeNames with the colleges of the newly
					// chosen school.
					httpRequest(HttpRequestFactory.createCollegeRequest(colid));
				}
			});
			break;
		case R.id.save:
			// Save works from the shown texts, not the selected fields; only the school text is
			// trimmed.
			String school = txtSchool.getText().toString().trim();
			String college = txtCollege.getText().toString();
			String inSchoolTime = txtInSchoolTime.getText().toString();
			String outSchoolTime = txtOutSchoolTime.getText().toString();
			String degree = txtDegree.getText().toString();
			
			// Checks run in field order and stop at the first empty field, showing its toast.
			if (StringUtils.isEmpty(school)) {
				UIUtils.showToast(R.string.school_empty_toast);
				break;
			}
			
			if (StringUtils.isEmpty(college)) {
				UIUtils.showToast(R.string.college_empty_toast);
				break;
			}
			
			if (StringUtils.isEmpty(inSchoolTime)) {
				UIUtils.showToast(R.string.in_school_time_empty_toast);
				break;
			}
			
			if (StringUtils.isEmpty(outSchoolTime)) {
				UIUtils.showToast(R.string.out_school_time_empty_toast);
				break;
			}
			
			if (StringUtils.isEmpty(degree)) {
				UIUtils.showToast(R.string.degree_empty_toast);
				break;
			}
			
			// Strips the 年 suffix to compare years. For example, "2012年" and "2016年" give 2012 <
			// 2016 and pass, while equal years or a later enrollment year are refused.
			int inSchoolTimeNum = Integer.valueOf(inSchoolTime.replace("年", ""));
			int outSchoolTimeNum = Integer.valueOf(outSchoolTime.replace("年", ""));
			if (inSchoolTimeNum >= outSchoolTimeNum) {
				UIUtils.showToast(R.string.school_time_error_toast);
				break;
			}
			
			// Years are sent without the suffix, e.g. "2012" and "2016"; the degree is sent as
			// shown.
			httpRequest(HttpRequestFactory.createSaveEduRequest(school, college,
					inSchoolTime.replace("年", ""), outSchoolTime.replace("年", ""), degree));
			
			break;
		case R.id.degree_layout:
			// Degree options come from the degree string array resource.
			DialogUtils.showSingleSelectDialog(this, getResources().
					getStringArray(R.array.degree), selectedDegree,
					new DialogUtils.OnSingleSelectedListener() {
				
				@Override
				public void onSingleSelected(String selectedItem) {
					txtDegree.setText(selectedItem);
					selectedDegree = selectedItem;
				}
			});
			break;
		case R.id.college_layout:
			// This needs a school, either picked here or loaded from the profile. collegeNames is
			// filled only when the college request succeeds, so it stays empty until then.
			if (StringUtils.isEmpty(selectedSchool)) {
				UIUtils.showToast(R.string.school_empty_toast);
				break;
			}
			
			// Lists whatever colleges the last college response delivered, turned into an array
			// for the dialog.
			DialogUtils.showSingleSelectDialog(this, collegeNames.toArray(new String[0]),
					selectedCollege, new DialogUtils.OnSingleSelectedListener() {
				
				@Override
				public void onSingleSelected(String selectedItem) {
					txtCollege.setText(selectedItem);
					selectedCollege = selectedItem;	
				}
			});
			break;
		case R.id.in_school_time_layout:
			DialogUtils.showSingleSelectDialog(this, inSchoolTimeArray,
					selectedInSchoolTime, new DialogUtils.OnSingleSelectedListener() {
				
				@Override
				public void onSingleSelected(String selectedItem) {
					txtInSchoolTime.setText(selectedItem);
					selectedInSchoolTime = selectedItem;
				}
			});
			break;
		case R.id.out_school_time_layout:
			DialogUtils.showSingleSelectDialog(this, outSchoolTimeArray,
					selectedOutSchoolTime, new DialogUtils.OnSingleSelectedListener() {
				
				@Override
				public void onSingleSelected(String selectedItem) {
					txtOutSchoolTime.setText(selectedItem);
					selectedOutSchoolTime = selectedItem;
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Profile response: shows the content and copies each stored value into both its text
		// field and its selected value.
		if (requestUrl.equals(HttpUrl.VIEW_AUTHENTICATION)) {
			showContentView();
			AuthenticationData authenticationData = (AuthenticationData) response;
			Authentication authentication = authenticationData.data;
			selectedSchool = authentication.university;
			selectedCollege = authentication.college;
			selectedInSchoolTime = authentication.enrollTime;
			selectedOutSchoolTime = authentication.graduateTime;
			selectedDegree = authentication.qualification;
			txtSchool.setText(authentication.university);
			txtCollege.setText(authentication.college);
			txtInSchoolTime.setText(authentication.enrollTime);
			txtOutSchoolTime.setText(authentication.graduateTime);
			txtDegree.setText(authentication.qualification);
			
			// Looks up the colid by exact name in allUniversities, which the earlier school
			// response filled; if no name matches, colid stays null.
			if (!StringUtils.isEmpty(selectedSchool)) {
				String colid = null;
				for (University university: allUniversities) {
					if (university.name.equals(selectedSchool)) {
						colid = university.colid;
						break;
					}
				}
				
				httpRequest(HttpRequestFactory.createCollegeRequest(colid));
			}
			
		} else if (requestUrl.equals(HttpUrl.SCHOOL)) {
			// School list response: for each province, in response order, adds its name to
			// provinceList, adds its schools to both province maps and appends them to
			// allUniversities.
			List<String> provinceList = new ArrayList<String>();
			SchoolData schoolData = (SchoolData) response;
			List<ProvinceUniversity> provinceUniversityList = schoolData.data;
			for (ProvinceUniversity pu: provinceUniversityList) {
				provinceList.add(pu.province);
				List<String> tempUniversityList = new ArrayList<String>();
				List<University> universities = new ArrayList<University>();
				for (University university: pu.universities) {
					universityList.add(university.name);
					tempUniversityList.add(university.name);
					universities.add(university);
					allUniversities.add(university);
				}
				provinceSchoolMap.put(pu.province, tempUniversityList);
				provinceSchools.put(pu.province, universities);
			}
			// provinceArray keeps the response's province order for the school dialog.
			provinceArray = provinceList.toArray(new String[provinceList.size()]);
			
			// The profile is requested only now, so its colid lookup can use the finished school
			// data.
			httpRequest(HttpRequestFactory.createViewAuthenticationRequest());
		} else if (requestUrl.equals(HttpUrl.COLLEGE)) {
			CollegeListData collegeListData = (CollegeListData) response;
			List<College> collegeList = collegeListData.data;
			// A new list replaces the old one, so colleges of a school chosen earlier don't
			// remain.
			collegeNames = new ArrayList<String>();
			for (College college: collegeList) {
				collegeNames.add(college.name);
			}
		} else if (requestUrl.equals(HttpUrl.SAVE_EDU)) {
			// After a successful save, shows a toast and closes the screen.
			UIUtils.showToast(R.string.save_success);
			finish();
		}
	}
}
