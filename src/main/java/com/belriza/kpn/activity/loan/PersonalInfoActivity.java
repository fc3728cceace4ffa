/*
 * Shows and edits the user's personal profile for a loan: home address, QQ and Weixin fields, two
 * emergency contacts and, when the work switch is on, job details. On creation it parses the
 * bundled address.json for the address picker dialogs, hides the content and requests the stored
 * profile. onRequestSuccess then copies that profile into both the views and the state fields, and
 * reveals the content. Picker dialogs and the contact list activity write into those same fields,
 * so the fields, not the labels, are what newSave sends for picked values. A successful save shows
 * a toast and closes the screen.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.entity.Address;
import com.belriza.kpn.entity.Area;
import com.belriza.kpn.entity.City;
import com.belriza.kpn.entity.Contact;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Authentication;
import com.belriza.kpn.http.data.AuthenticationData;
import com.belriza.kpn.utils.DeviceUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.UISwitchButton;

import java.util.List;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Both strings are what newSave sends as userType, and USERTYPE_WORK is matched with equals
     * against the loaded profile's userType, so changing either changes how stored profiles are
     * read back.
     */
    private static final String USERTYPE_STUDENT = "在校生";
    private static final String USERTYPE_WORK = "就业人士";

    /**
     * One request code serves both contact pickers; contactIndex, not the code, tells
     * onActivityResult which contact row to fill.
     */
    private static final int REQUESTCODE_CONTACT = 1;

    /**
     * Which emergency contact (1 or 2) the pending contact-list pick belongs to; set just before
     * each startActivityForResult.
     */
    private int contactIndex = 1;

    private TextView txtAddress;// 现居住地址
    private EditText editStreet;// 详细街道
    private EditText editQQ;// QQ
    private EditText editWeixin;// 微信

    private EditText editContactName1; // 紧急联系人1-姓名
    private EditText editContactPhone1;// 紧急联系人1-电话
    private TextView txtContactRelation1;// 紧急联系人1-关系
    /**
     * Relation chosen for contact 1, held apart from its TextView because newSave sends this
     * field; it is also passed as the preselected item when the dialog reopens.
     */
    private String relation1;

    private EditText editContactName2; // 紧急联系人2-姓名
    private EditText editContactPhone2;// 紧急联系人2-电话
    private TextView txtContactRelation2;// 紧急联系人2-关系
    private String relation2;

    /**
     * Checked means the work user type; its state drives workView visibility and userType through
     * onCheckedChanged.
     */
    private UISwitchButton workSwitch;
    /**
     * Starts as the student type, as the switch starts unchecked, and follows the switch through
     * onCheckedChanged.
     */
    private String userType = USERTYPE_STUDENT;

    private View workView;
    private EditText editCompanyName;//工作单位
    private TextView txtCompanyType;//单位类型
    private TextView txtJobType;//行业类型
    private EditText editPosition;//职位
    private TextView txtTimeLength;//工作时长
    private TextView txtIncome;//收入
    private TextView txtWorkAddress;//单位地址
    private EditText editWorkStreet;//单位街道
    private EditText editWorkPhone;//单位电话

    /**
     * Parsed address.json tree, handed whole to both address dialogs.
     */
    private List<Address> addressList;
    /**
     * Home address parts, set by the address dialog or the loaded profile; newSave sends them as
     * they are, even if still null.
     */
    private String province, city, area;
    private String workProvince, workCity, workArea;
    /**
     * Fields backed by EditTexts are refreshed from the views in newSave; the dialog-backed ones
     * change only through their dialogs or the loaded profile.
     */
    private String workCompanyName, workCompanyType, workType, workPosition, workStreet, workPhone, workTime, workIncome;

    /**
     * Arrays passed to every address dialog: all province names, the city names of the first
     * province, and the area names of that province's first city, built once in initAddress.
     */
    private String[] allProvinceNameArray;
    private String[] beijingCityNameArray;
    private String[] beijingAreaNameArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_personal_info);
        addTitleView(true, null, getString(R.string.userinfo_title));

        // initView must run first so every view exists before the profile response writes into it;
        // initAddress then builds the dialog arrays.
        initView();
        initAddress();
        // Content stays hidden until the profile loads; in this class only the VIEW_AUTHENTICATION
        // branch of onRequestSuccess calls showContentView.
        hideContentView();

        httpRequest(HttpRequestFactory.createViewAuthenticationRequest());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled, so a cancelled picker leaves both rows untouched;
        // data and its contact extra are read without a null check, so RESULT_OK must come with a
        // Contact.
        if (REQUESTCODE_CONTACT == requestCode && RESULT_OK == resultCode) {
            Contact contact = (Contact) data.getSerializableExtra("contact");

            // Any index other than 1 fills contact 2.
            if (contactIndex == 1) {
                editContactPhone1.setText(contact.phone);
                editContactName1.setText(contact.name);
            } else {
                editContactPhone2.setText(contact.phone);
                editContactName2.setText(contact.name);
            }
        }
    }

    /**
     * Binds every view once; all click targets share this activity's onClick, which branches on
     * view id.
     */
    private void initView() {
        txtAddress = (TextView) findViewById(R.id.address_text);
        editStreet = (EditText) findViewById(R.id.street_edit);
        editQQ = (EditText) findViewById(R.id.qq_edit);
        editWeixin = (EditText) findViewById(R.id.weixin_edit);

        editContactPhone1 = (EditText) findViewById(R.id.contact_phone_edit_1);
        editContactName1 = (EditText) findViewById(R.id.contact_name_edit_1);
        txtContactRelation1 = (TextView) findViewById(R.id.relation_text_1);

        editContactPhone2 = (EditText) findViewById(R.id.contact_phone_edit_2);
        editContactName2 = (EditText) findViewById(R.id.contact_name_edit_2);
        txtContactRelation2 = (TextView) findViewById(R.id.relation_text_2);

        workSwitch = (UISwitchButton) findViewById(R.id.is_graduate);
        workView = findViewById(R.id.work_view);
        editCompanyName = (EditText) findViewById(R.id.work_company_name);
        txtCompanyType = (TextView) findViewById(R.id.work_company_type);
        txtJobType = (TextView) findViewById(R.id.work_job_type);
        editPosition = (EditText) findViewById(R.id.work_position);
        txtTimeLength = (TextView) findViewById(R.id.work_time_length);
        txtIncome = (TextView) findViewById(R.id.work_income);
        txtWorkAddress = (TextView) findViewById(R.id.work_address);
        editWorkStreet = (EditText) findViewById(R.id.work_street);
        editWorkPhone = (EditText) findViewById(R.id.work_phone);

        findViewById(R.id.contact_phone_icon_1).setOnClickListener(this);
        findViewById(R.id.contact_phone_icon_2).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.relation_layout_1).setOnClickListener(this);
        findViewById(R.id.relation_layout_2).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // Set unchecked before the listener is attached, so this does not reach onCheckedChanged
        // and userType keeps its initial student value.
        workSwitch.setChecked(false);
        workSwitch.setOnCheckedChangeListener(this);

        // 工作信息
        findViewById(R.id.work_company_type_layout).setOnClickListener(this);
        findViewById(R.id.work_job_type_layout).setOnClickListener(this);
        findViewById(R.id.work_time_length_layout).setOnClickListener(this);
        findViewById(R.id.work_income_layout).setOnClickListener(this);
        findViewById(R.id.work_address_layout).setOnClickListener(this);

        // 联系人手机号必须从通讯录中选择
        editContactPhone1.setEnabled(false);
        editContactPhone2.setEnabled(false);
    }

    // 读取地址信息
    private void initAddress() {
        // The asset must hold a JSON array of Address objects with at least one province that has
        // at least one city, because index 0 is read below without a size check.
        String jsonString = DeviceUtils.readAssetsFileString(PersonalInfoActivity.this, "address.json");
        addressList = JSON.parseArray(jsonString, Address.class);

        allProvinceNameArray = new String[addressList.size()];
        for (int i = 0; i < addressList.size(); i++) {
            allProvinceNameArray[i] = addressList.get(i).province;
        }

        // Only the first province's cities and that province's first city's areas are flattened
        // here; deeper levels stay in addressList.
        List<City> beijingCityList = addressList.get(0).cityList;
        beijingCityNameArray = new String[beijingCityList.size()];
        for (int i = 0; i < beijingCityList.size(); i++) {
            beijingCityNameArray[i] = beijingCityList.get(i).name;
        }

        List<Area> areaList = addressList.get(0).cityList.get(0).areaList;
        beijingAreaNameArray = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            beijingAreaNameArray[i] = areaList.get(i).name;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Switching only hides or shows the work section and sets userType; the work fields keep
        // their values and newSave still sends them.
        if (isChecked) {
            workView.setVisibility(View.VISIBLE);
            userType = USERTYPE_WORK;
        } else {
            workView.setVisibility(View.GONE);
            userType = USERTYPE_STUDENT;
        }
    }

    /**
     * Ids not listed in the switch fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                newSave();
                break;
            case R.id.address_layout:
                // The dialog reports names only; they are stored in province, city and area and
                // joined with spaces for display, e.g. P, C and A show as "P C A".
                DialogUtils.showSelectAddressDialog(this, addressList, allProvinceNameArray, beijingCityNameArray,
                        beijingAreaNameArray, new DialogUtils.OnAddressSelectedListener() {
                            @Override
                            public void onAddressSelected(String province, String city, String area) {
                                PersonalInfoActivity.this.province = province;
                                PersonalInfoActivity.this.city = city;
                                PersonalInfoActivity.this.area = area;
                                txtAddress.setText(PersonalInfoActivity.this.province + " "
                                        + PersonalInfoActivity.this.city + " " + PersonalInfoActivity.this.area);
                            }
                        });
                break;
            case R.id.contact_phone_icon_1:
                // 选择手机通讯录来完成信息的录入
                if (checkContactPermission()) {
                    contactIndex = 1;
                    Intent intent = new Intent(PersonalInfoActivity.this, ContactListActivity.class);
                    startActivityForResult(intent, REQUESTCODE_CONTACT);
                }
                break;
            case R.id.relation_layout_1:
                // relation1 is passed as the current choice, and the callback updates both the
                // label and relation1, which newSave sends.
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.relation), relation1,
                        new DialogUtils.OnSingleSelectedListener() {
                            @Override
                            public void onSingleSelected(String item) {
                                txtContactRelation1.setText(item);
                                relation1 = item;
                            }
                        });
                break;
            case R.id.contact_phone_icon_2:
                // 选择手机通讯录来完成信息的录入
                if (checkContactPermission()) {
                    contactIndex = 2;
                    Intent intent = new Intent(PersonalInfoActivity.this, ContactListActivity.class);
                    startActivityForResult(intent, REQUESTCODE_CONTACT);
                }
                break;
            case R.id.relation_layout_2:
                // Contact 2 draws from a separate array, R.array.relation_2, not the contact 1
                // list.
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.relation_2), relation2,
                        new DialogUtils.OnSingleSelectedListener() {
                            @Override
                            public void onSingleSelected(String item) {
                                txtContactRelation2.setText(item);
                                relation2 = item;
                            }
                        });
                break;
            case R.id.work_company_type_layout:
                // Each work dialog below follows one pattern: its current field is the
                // preselection, and the callback writes both the label and that field.
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.company_type_array),
                        workCompanyType, new DialogUtils.OnSingleSelectedListener() {
                            @Override
                            public void onSingleSelected(String item) {
                                txtCompanyType.setText(item);
                                workCompanyType = item;
                            }
                        });
                break;
            case R.id.work_job_type_layout:
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.job_type_array),
                        workType, new DialogUtils.OnSingleSelectedListener() {
                            @Override
                            public void onSingleSelected(String item) {
                                txtJobType.setText(item);
                                workType = item;
                            }
                        });
                break;
            case R.id.work_time_length_layout:
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.time_length_array),
                        workTime, new DialogUtils.OnSingleSelectedListener() {
                            @Override
                            public void onSingleSelected(String item) {
                                txtTimeLength.setText(item);
                                workTime = item;
                            }
                        });
                break;
            case R.id.work_income_layout:
                DialogUtils.showSingleSelectDialog(this, getResources().getStringArray(R.array.income_array),
                        workIncome, new DialogUtils.OnSingleSelectedListener() {
                            @Override
                            public void onSingleSelected(String item) {
                                txtIncome.setText(item);
                                workIncome = item;
                            }
                        });
                break;
            case R.id.work_address_layout:
                // Same dialog and arrays as the home address, but the result goes to the work
                // address fields and label.
                DialogUtils.showSelectAddressDialog(this, addressList, allProvinceNameArray, beijingCityNameArray,
                        beijingAreaNameArray, new DialogUtils.OnAddressSelectedListener() {
                            @Override
                            public void onAddressSelected(String province, String city, String area) {
                                PersonalInfoActivity.this.workProvince = province;
                                PersonalInfoActivity.this.workCity = city;
                                PersonalInfoActivity.this.workArea = area;
                                txtWorkAddress.setText(PersonalInfoActivity.this.workProvince + " "
                                        + PersonalInfoActivity.this.workCity + " " + PersonalInfoActivity.this.workArea);
                            }
                        });
                break;
        }
    }

    /**
     * 新的数据提交接口
     */
    private void newSave() {
        // No checks run here: every value, including picker fields still null and work data while
        // the switch is off, goes straight into the request, whose reply arrives under
        // SAVE_PERSONAL.
        String street = editStreet.getText().toString().trim();
        String qq = editQQ.getText().toString().trim();
        String weixin = editWeixin.getText().toString().trim();

        String contactName1 = editContactName1.getText().toString().trim();
        String contactPhone1 = editContactPhone1.getText().toString().trim();
        String contactName2 = editContactName2.getText().toString().trim();
        String contactPhone2 = editContactPhone2.getText().toString().trim();

        // The typed work text is copied into the state fields before sending, replacing any values
        // loaded from the profile.
        workCompanyName = editCompanyName.getText().toString().trim();
        workPosition = editPosition.getText().toString().trim();
        workStreet = editWorkStreet.getText().toString().trim();
        workPhone = editWorkPhone.getText().toString().trim();

        httpRequest(HttpRequestFactory.createSavePersonalRequest(userType, province, city, area, street, qq, weixin,
                contactPhone1, contactName1, relation1, contactPhone2, contactName2, relation2,
                workCompanyName, workCompanyType, workType, workPosition, workTime, workIncome,
                workProvince, workCity, workArea, workStreet, workPhone));
    }

    /**
     * 校验输入的个人信息，缺项时提示
     */
    private void save() {
        // Checks run in a fixed order and only the first missing item gets a toast, e.g. an empty
        // street with province and city chosen shows userinfo_street_hint alone; Weixin and the
        // work fields are not checked, and no request is sent.
        String street = editStreet.getText().toString().trim();
        String qq = editQQ.getText().toString().trim();
        String weixin = editWeixin.getText().toString().trim();

        String contactName1 = editContactName1.getText().toString().trim();
        String contactPhone1 = editContactPhone1.getText().toString().trim();
        String contactName2 = editContactName2.getText().toString().trim();
        String contactPhone2 = editContactPhone2.getText().toString().trim();

        // Area may be blank; only province and city are required.
        if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city)) {
            UIUtils.showToast(R.string.userinfo_address_hint);
        } else if (StringUtils.isEmpty(street)) {
            UIUtils.showToast(R.string.userinfo_street_hint);
        } else if (StringUtils.isEmpty(qq)) {
            UIUtils.showToast(R.string.userinfo_qq_hint);
        } else if (StringUtils.isEmpty(contactPhone1)) {
            UIUtils.showToast(R.string.userinfo_contact_phone_hint_1);
        } else if (StringUtils.isEmpty(contactName1)) {
            UIUtils.showToast(R.string.userinfo_contact_name_hint_1);
        } else if (StringUtils.isEmpty(relation1)) {
            UIUtils.showToast(R.string.userinfo_relation_hint_1);
        } else if (StringUtils.isEmpty(contactPhone2)) {
            UIUtils.showToast(R.string.userinfo_contact_phone_hint_2);
        } else if (StringUtils.isEmpty(contactName2)) {
            UIUtils.showToast(R.string.userinfo_contact_name_hint_2);
        } else if (StringUtils.isEmpty(relation2)) {
            UIUtils.showToast(R.string.userinfo_relation_hint_2);
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        // Two responses are handled: the profile load fills the form, and the save reply closes
        // the screen.
        if (url.equals(HttpUrl.VIEW_AUTHENTICATION)) {
            showContentView();

            // data is cast without a type check, so the VIEW_AUTHENTICATION request must yield
            // AuthenticationData.
            Authentication authentication = ((AuthenticationData) data).data;

            // State fields are filled alongside the views, so saving without touching the pickers
            // resends the loaded values.
            province = authentication.liveProvince;
            city = authentication.liveCity;
            area = authentication.liveCounty;

            relation1 = authentication.familyContactRelation;
            relation2 = authentication.otherContactRelation;

            // Null parts become empty strings, and the label is set only when province and city
            // both exist, e.g. province P, city C and no area give "P C " with a trailing space; a
            // missing city leaves the label as it was.
            String address1 = StringUtils.isEmpty(province) ? "" : province;
            String address2 = StringUtils.isEmpty(city) ? "" : city;
            String address3 = StringUtils.isEmpty(area) ? "" : area;
            if (!StringUtils.isEmpty(address1) && !StringUtils.isEmpty(address2)) {
                txtAddress.setText(address1 + " " + address2 + " " + address3);
            }

            editStreet.setText(authentication.liveStreet);
            editQQ.setText(authentication.snsQQ);
            editWeixin.setText(authentication.weixin);

            editContactPhone1.setText(authentication.familyContactPhone);
            editContactName1.setText(authentication.familyContactPerson);
            txtContactRelation1.setText(authentication.familyContactRelation);

            editContactPhone2.setText(authentication.otherContactPhone);
            editContactName2.setText(authentication.otherContactPerson);
            txtContactRelation2.setText(authentication.otherContactRelation);

            // workLevel feeds the position field, and newSave sends it back as workPosition.
            workCompanyName = authentication.workOrgName;
            workCompanyType = authentication.workOrgType;
            workType = authentication.industryType;
            workPosition = authentication.workLevel;
            workTime = authentication.workTime;
            workIncome = authentication.workSalary;
            workProvince = authentication.workProvince;
            workCity = authentication.workCity;
            workArea = authentication.workCounty;
            workStreet = authentication.workStreet;
            workPhone = authentication.workPhone;

            String workAddress1 = StringUtils.isEmpty(workProvince) ? "" : workProvince;
            String workAddress2 = StringUtils.isEmpty(workCity) ? "" : workCity;
            String workAddress3 = StringUtils.isEmpty(workArea) ? "" : workArea;
            if (!StringUtils.isEmpty(workAddress1) && !StringUtils.isEmpty(workAddress2)) {
                txtWorkAddress.setText(workAddress1 + " " + workAddress2 + " " + workAddress3);
            }

            editCompanyName.setText(authentication.workOrgName);
            // The cursor is moved after the loaded text, guarded so that length() is read only on
            // non-empty text.
            if (!StringUtils.isEmpty(authentication.workOrgName)) {
                editCompanyName.setSelection(authentication.workOrgName.length());
            }

            txtCompanyType.setText(authentication.workOrgType);
            txtJobType.setText(authentication.industryType);

            // Unlike the other fields, position is set only when non-empty, so an empty workLevel
            // leaves the EditText as it was.
            if (!StringUtils.isEmpty(authentication.workLevel)) {
                editPosition.setText(authentication.workLevel);
                editPosition.setSelection(authentication.workLevel.length());
            }

            txtTimeLength.setText(authentication.workTime);
            txtIncome.setText(authentication.workSalary);

            editWorkStreet.setText(authentication.workStreet);
            if (!StringUtils.isEmpty(authentication.workStreet)) {
                editWorkStreet.setSelection(authentication.workStreet.length());
            }

            editWorkPhone.setText(authentication.workPhone);
            if (!StringUtils.isEmpty(authentication.workPhone)) {
                editWorkPhone.setSelection(authentication.workPhone.length());
            }

            // Setting the switch here fires onCheckedChanged when it changes, which syncs workView
            // and userType.
            // Any type other than the working string counts as student.
            if (USERTYPE_WORK.equals(authentication.userType)) {
                workSwitch.setChecked(true);
            } else {
                workSwitch.setChecked(false);
            }

        } else if (url.equals(HttpUrl.SAVE_PERSONAL)) {
            // Any successful save reply counts; the returned data is not inspected.
            UIUtils.showToast(R.string.save_success);
            finish();
        }
    }
}
