/*
 * Pairs one amount value with its description, read from the JSON keys amount and desc.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Amount {

	@JSONField(name = "amount")
	public String amount;
	@JSONField(name = "desc")
	public String desc;
}
