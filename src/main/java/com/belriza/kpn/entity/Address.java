/*
 * Province record read from JSON keys p and c, holding its list of cities.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Address {
	@JSONField(name="p")
	public String       province;
	@JSONField(name="c")
	public List<City>	cityList;
}
