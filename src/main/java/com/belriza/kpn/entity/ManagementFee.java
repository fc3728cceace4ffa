/*
 * Pairs a management fee value with its description; ManagementFeeData wraps it under the key
 * data.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ManagementFee {
	@JSONField(name = "managementFee")
	public String managementFee;
	@JSONField(name = "description")
	public String description;
}
