/*
 * One group of verification pictures: a type string, its display name and the list of pictures.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Identify {

	/**
	 * These are the known values of type. Compare them with equals, since strings parsed from JSON
	 * are not the same instances as these constants.
	 */
	public static final String TYPE_IDENTIFY = "IDENTIFY";
	public static final String TYPE_WORK = "WORK";
	public static final String TYPE_EDUCATION = "EDUCATION";
	public static final String TYPE_INCOME = "INCOME";
	public static final String TYPE_CREDITREPORT = "CREDITREPORT";
	public static final String TYPE_CONTACTS = "CONTACTS";
	public static final String TYPE_OTHER = "OTHER";

	@JSONField(name = "type")
	public String type;
	@JSONField(name = "typeName")
	public String typeName;
	@JSONField(name = "pictures")
	public List<IdentifyPicture> pictures;

	public Identify() {
		super();
	}

}
