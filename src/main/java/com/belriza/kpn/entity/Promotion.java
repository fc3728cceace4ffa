/*
 * A serializable promotion record read from JSON, with its id, obtain amount, used count and user
 * promotion id as ints, and its name, link, banner and start and end times as strings.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Promotion implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	public int id;
	
	@JSONField(name = "name")
	public String name;
	
	@JSONField(name = "url")
	public String url;
	
	@JSONField(name = "bannerUrl")
	public String bannerUrl;
	
	@JSONField(name = "obtainAmount")
	public int obtainAmount;
	
	@JSONField(name = "used")
	public int used;
	
	/**
	 * Times arrive already formatted as text, so nothing here parses or compares them as dates.
	 */
	@JSONField(name = "formattedStartTime")
	public String formattedStartTime;
	
	@JSONField(name = "formattedEndTime")
	public String formattedEndTime;
	
	@JSONField(name = "userPromotionId")
	public int userPromotionId;
}
