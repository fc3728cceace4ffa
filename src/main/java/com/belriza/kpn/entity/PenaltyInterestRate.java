/*
 * Holds a penalty interest rate as text plus its description, read from the keys
 * penaltyInterestRate and description.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PenaltyInterestRate {
	@JSONField(name = "penaltyInterestRate")
	public String penaltyInterestRate;
	@JSONField(name = "description")
	public String description;
}
