/*
 * Holds a time, a price and a name as three public string fields.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Ticket {
	@JSONField(name = "")
	public String time;
	
	@JSONField(name = "")
	public String price;
	
	@JSONField(name = "")
	public String name;
}
