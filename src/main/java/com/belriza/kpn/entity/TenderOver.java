/*
 * Holds one tender entry with a settle time, deserialized from JSON, with times, amounts and
 * interest as strings and loanLimit as the only int; the class is not Serializable.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class TenderOver {
	@JSONField(name = "loanTitle")
	public String loanTitle;
	
	@JSONField(name = "loanNum")
	public String loanNum;
	
	@JSONField(name = "settleTime")
	public String settleTime;
	
	@JSONField(name = "investAmount")
	public String investAmount;
	
	@JSONField(name = "loanLimit")
	public int loanLimit;
	
	@JSONField(name = "place")
	public String place;
	
	@JSONField(name = "paymentInterest")
	public String paymentInterest;
	
	@JSONField(name = "paymentAmount")
	public String paymentAmount;
	
	@JSONField(name = "yearInterest")
	public String yearInterest;
	
	@JSONField(name = "contractNumber")
	public String contractNumber;
	
	@JSONField(name = "call")
	public String call;
	
	/**
	 * loanState sits last, but JSON keys are matched by name, so field order has no effect on
	 * parsing.
	 */
	@JSONField(name = "loanState")
	public String loanState;
}
