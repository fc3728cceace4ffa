/*
 * Pairs a penalty interest rate with its description; its JSON keys match those of
 * PenaltyInterestRate exactly.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class OverduePenaltyInterest {
	@JSONField(name = "penaltyInterestRate")
	public String penaltyInterestRate;
	@JSONField(name = "description")
	public String description;
}
