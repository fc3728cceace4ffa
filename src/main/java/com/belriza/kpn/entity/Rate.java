/*
 * Pairs a rate, kept as text, with its desc; RateListData holds a list of these.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Rate {
	@JSONField(name = "rate")
	public String rate;
	@JSONField(name = "desc")
	public String desc;
}
