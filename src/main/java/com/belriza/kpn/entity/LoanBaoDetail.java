/*
 * Holds the detail of one bao, the bao half of LoanBaobao next to its LoanBaoDetailTender, filled
 * by fastjson from the named keys. It repeats many LoanBao fields and adds the raw invest limits
 * and hasInvestedAmount. It keeps both repayTimeType and repayTimeTypeName, while LoanBao maps
 * repayTimeTypeName into its own repayTimeType field.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanBaoDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "amount")
	public String amount;
	@JSONField(name = "amountShortValue")
	public String amountShortValue;
	@JSONField(name = "amountUnit")
	public String amountUnit;
	@JSONField(name = "availableAmount")
	public String availableAmount;

	/**
	 * Both baoId and id are longs, so absent keys leave them 0.
	 */
	@JSONField(name = "baoId")
	public long baoId;

	@JSONField(name = "formattedAmount")
	public String formattedAmount;

	@JSONField(name = "formattedApplyRate")
	public String formattedApplyRate;

	@JSONField(name = "formattedEndTime")
	public String formattedEndTime;

	@JSONField(name = "formattedFloatingRate")
	public String formattedFloatingRate;

	/**
	 * The key formattedInvestedAmount is read into formattedInvestAmount, so the field name and
	 * the key differ.
	 */
	@JSONField(name = "formattedInvestedAmount")
	public String formattedInvestAmount;

	@JSONField(name = "formattedInvestMaxLimit")
	public String formattedInvestMaxLimit;

	@JSONField(name = "formattedInvestMinLimit")
	public String formattedInvestMinLimit;

	@JSONField(name = "formattedInvestedProgress")
	public String formattedInvestedProgress;

	@JSONField(name = "formattedStartTime")
	public String formattedStartTime;

	@JSONField(name = "hasFloatingRate")
	public String hasFloatingRate;

	/**
	 * This flag is text, not a boolean.
	 */
	@JSONField(name = "hasInvestedAmount")
	public String hasInvestedAmount;

	@JSONField(name = "id")
	public long id;

	/**
	 * These are the raw limits as text, beside the formatted limits above; any comparison with an
	 * entered amount must parse them first.
	 */
	@JSONField(name = "investMaxLimit")
	public String investMaxLimit;

	@JSONField(name = "investMinLimit")
	public String investMinLimit;

	@JSONField(name = "investedAmount")
	public String investedAmount;

	@JSONField(name = "investedCount")
	public String investedCount;

	@JSONField(name = "repayTimeLimit")
	public String repayTimeLimit;

	/**
	 * Both the type and its name are kept here, unlike in LoanBao.
	 */
	@JSONField(name = "repayTimeType")
	public String repayTimeType;

	@JSONField(name = "repayTimeTypeName")
	public String repayTimeTypeName;

	@JSONField(name = "state")
	public String state;

	@JSONField(name = "stateName")
	public String stateName;

	@JSONField(name = "title")
	public String title;

	@JSONField(name = "type")
	public String type;

}
