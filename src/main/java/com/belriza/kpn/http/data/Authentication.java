/*
 * Plain fastjson-mapped record of the contact, work, school and residence details a loan profile
 * holds. Every value is kept as a String, including salary and the time fields, so any parsing is
 * left to callers.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Authentication {

	@JSONField(name = "otherContactPerson")
	public String otherContactPerson;
	@JSONField(name = "otherContactPhone")
	public String otherContactPhone;
	@JSONField(name = "otherContactRelation")
	public String otherContactRelation;
	@JSONField(name = "familyContactPerson")
	public String familyContactPerson;
	/**
	 * The JSON key spells "familycontact" with a lowercase c while the field uses camel case. The
	 * annotation is what ties them, so renaming the field is harmless, but changing the name
	 * string would leave the field null.
	 */
	@JSONField(name = "familycontactPhone")
	public String familyContactPhone;
	/**
	 * Uses the same lowercase-c key spelling as the phone field above.
	 */
	@JSONField(name = "familycontactRelation")
	public String familyContactRelation;
	@JSONField(name = "industryType")
	public String industryType;
	@JSONField(name = "workOrgType")
	public String workOrgType;
	@JSONField(name = "workLevel")
	public String workLevel;
	@JSONField(name = "workOrgName")
	public String workOrgName;
	@JSONField(name = "workProvince")
	public String workProvince;
	@JSONField(name = "workCity")
	public String workCity;
	@JSONField(name = "workCounty")
	public String workCounty;
	@JSONField(name = "workStreet")
	public String workStreet;
	@JSONField(name = "workSalary")
	public String workSalary;
	@JSONField(name = "workTime")
	public String workTime;
	@JSONField(name = "workPhone")
	public String workPhone;
	@JSONField(name = "enrollTime")
	public String enrollTime;
	@JSONField(name = "userType")
	public String userType;
	@JSONField(name = "university")
	public String university;
	@JSONField(name = "college")
	public String college;
	@JSONField(name = "qualification")
	public String qualification;
	@JSONField(name = "liveProvince")
	public String liveProvince;
	@JSONField(name = "liveCity")
	public String liveCity;
	@JSONField(name = "liveCounty")
	public String liveCounty;
	@JSONField(name = "liveStreet")
	public String liveStreet;
	@JSONField(name = "snsQQ")
	public String snsQQ;
	@JSONField(name = "weixin")
	public String weixin;
	@JSONField(name = "graduateTime")
	public String graduateTime;

	/**
	 * The public no-argument constructor lets fastjson create the object before it fills the
	 * fields.
	 */
	public Authentication() {
		super();
	}

}
