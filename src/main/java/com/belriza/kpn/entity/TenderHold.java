/*
 * Holds one held tender entry deserialized from JSON, with its payment table as a nested list. It
 * is not Serializable, and all amounts, rates and times are strings that callers must parse;
 * loanLimit is the only int.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TenderHold {
	@JSONField(name = "loanTitle")
	public String loanTitle;
	
	@JSONField(name = "loanNum")
	public String loanNum;
	
	@JSONField(name = "loanTime")
	public String loanTime;
	
	@JSONField(name = "loanState")
	public String loanState;
	
	@JSONField(name = "allInvest")
	public String allInvest;
	
	@JSONField(name = "lavePaymentAmount")
	public String lavePaymentAmount;
	
	@JSONField(name = "loanLimit")
	public int loanLimit;
	
	@JSONField(name = "loanAmount")
	public String loanAmount;
	
	@JSONField(name = "place")
	public String place;
	
	@JSONField(name = "repaymentRate")
	public String repaymentRate;
	
	@JSONField(name = "relimit")
	public String relimit;
	
	@JSONField(name = "repaymentAmount")
	public String repaymentAmount;
	
	@JSONField(name = "yearInterest")
	public String yearInterest;
	
	@JSONField(name = "contractNumber")
	public String contractNumber;
	
	@JSONField(name = "call")
	public String call;
	
	/**
	 * Filled by fastjson from the payTable array using the LoanPaymentShow element type; it stays
	 * null if the key is absent.
	 */
	@JSONField(name = "payTable")
	public List<LoanPaymentShow> payTable;
}
