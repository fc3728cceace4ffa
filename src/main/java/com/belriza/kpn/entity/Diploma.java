/*
 * Pairs a diploma value with its description, read from the JSON keys diploma and description.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Diploma {
	@JSONField(name = "diploma")
	public String diploma;
	@JSONField(name = "description")
	public String description;
}
