/*
 * Holds one bid entry deserialized from JSON; unlike the serializable entities, it does not
 * implement Serializable. Amounts, progress, credit value and interest are strings, so callers
 * must parse them before any arithmetic.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class TenderBid {
	@JSONField(name = "loanTitle")
	public String loanTitle;
	
	@JSONField(name = "loanNum")
	public String loanNum;
	
	@JSONField(name = "freezeTime")
	public String freezeTime;
	
	@JSONField(name = "investAmount")
	public String investAmount;
	
	@JSONField(name = "bidProgress")
	public String bidProgress;
	
	/**
	 * The only numeric field; it stays 0 if the JSON omits it.
	 */
	@JSONField(name = "loanLimit")
	public int loanLimit;
	
	@JSONField(name = "place")
	public String place;
	
	@JSONField(name = "creditValue")
	public String creditValue;
	
	@JSONField(name = "yearInterest")
	public String yearInterest;
	
	@JSONField(name = "contractNumber")
	public String contractNumber;
	
	@JSONField(name = "call")
	public String call;
}
