/*
 * Pairs an overdue management fee with its description; its keys match ManagementFee, so both read
 * the same JSON shape.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class OverdueManagementFee {
	@JSONField(name = "managementFee")
	public String managementFee;
	@JSONField(name = "description")
	public String description;
}
