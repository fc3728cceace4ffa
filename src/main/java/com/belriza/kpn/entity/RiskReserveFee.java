/*
 * Pairs a risk fee value with its description; the JSON key for the value is riskFee.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class RiskReserveFee {
	@JSONField(name = "riskFee")
	public String riskFee;
	@JSONField(name = "description")
	public String description;
}
