/*
 * Lets the user set their school, either by picking it from a server-loaded list grouped by
 * province or by typing it, then posts it and closes with RESULT_OK. onCreate starts the school
 * list request. onRequestSuccess turns the reply into the province-to-schools map and the province
 * array that the picker dialog reads, then starts a further authentication request. The skip
 * button in the title closes the screen without setting a result.
 */
package com.belriza.kpn.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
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

/**
 * 添加学校界面 (旧流程)
 * 
 */
@Deprecated
public class AddSchoolActivityOld extends BaseActivity implements View.OnClickListener {

	/**
	 * Set only by the picker dialog; once set, it wins over any typed text when saving.
	 */
	private String selectedSchool = null;// 学校名称
	private List<String> universityList = new ArrayList<String>();
	/**
	 * The map and provinceArray stay empty or null until the school list reply arrives, so tapping
	 * the school row earlier hands the dialog an empty map and a null array.
	 */
	private Map<String, List<String>> provinceSchoolMap = new HashMap<String, List<String>>();
	private Map<String, List<String>> universitys = new HashMap<String, List<String>>();
	private String[] provinceArray;
	private TextView txtSchool;
	private EditText editSchool;
	private View editLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.add_school_title), getString(R.string.skip),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		addContentView(R.layout.activity_add_school);
		initView();
		httpRequest(HttpRequestFactory.regLoadSchool());
	}

	private void initView() {
		txtSchool = (TextView) findViewById(R.id.school_text);
		editSchool = (EditText) findViewById(R.id.school_edit);
		editLayout = findViewById(R.id.school_edit_layout);
		findViewById(R.id.school_layout).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_layout:
			DialogUtils.showSelectSchoolDialog(this, provinceSchoolMap, provinceArray, new DialogUtils.OnSchoolSelectedListener() {
				@Override
				public void onSchoolSelected(String province, String school) {
					txtSchool.setText(school);
					selectedSchool = school;
					// After a pick the text box is greyed and disabled, so the picked name is what
					// gets saved; nothing here enables it again.
					editSchool.setBackgroundColor(getResources().getColor(R.color.grey_divider));// 禁用编辑框
					editSchool.setEnabled(false);
				}
			});
			break;
		case R.id.save:
			String school;
			// Example: if a school was picked, it is saved even when the box holds text; if
			// nothing was picked and the box holds only spaces, trimming leaves it empty, so a
			// toast shows and no request is sent.
			if (!StringUtils.isEmpty(selectedSchool)) {
				school = selectedSchool;
			} else {
				school = editSchool.getText().toString().trim();
			}
			if (StringUtils.isEmpty(school)) {
				UIUtils.showToast(R.string.add_school_empty_toast);
			} else {
				httpRequest(HttpRequestFactory.updateSchool(school));
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.REG_LOAD_SCHOOL)) {
			List<String> provinceList = new ArrayList<String>();
			SchoolData schoolData = (SchoolData) response;
			// Province order in provinceArray follows the reply. A province listed twice would
			// replace its earlier map entry but still appear twice in the array.
			for (ProvinceUniversity pu : schoolData.data) {
				provinceList.add(pu.province);
				List<String> tempUniversityList = new ArrayList<String>();
				for (University university : pu.universities) {
					universityList.add(university.name);
					tempUniversityList.add(university.name);
				}
				provinceSchoolMap.put(pu.province, tempUniversityList);
			}
			provinceArray = provinceList.toArray(new String[provinceList.size()]);
			// The authentication request starts only after the school list has been parsed.
			httpRequest(HttpRequestFactory.createViewAuthenticationRequest());
		} else if (requestUrl.equals(HttpUrl.UPDATE_SCHOOL)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
