/*
 * Describes one credit record in a paged list; LoanCreditList collects these records under
 * results, and each field is filled from the key in its annotation. Raw values such as
 * creditAmount, profit and startTime sit beside formatted versions, all stored as String. Only id
 * and baoId are numeric.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanCredit implements Serializable {

	/**
	 * This is a long that stays 0 if the key is absent.
	 */
	@JSONField(name = "baoId")
	public long baoId;

	@JSONField(name = "createDate")
	public String createDate;

	@JSONField(name = "createdBy")
	public String createdBy;

	@JSONField(name = "creditAmount")
	public String creditAmount;

	@JSONField(name = "endTime")
	public String endTime;

	/**
	 * Raw and formatted profit both arrive from the server; nothing here derives one from the
	 * other.
	 */
	@JSONField(name = "floatingProfit")
	public String floatingProfit;

	@JSONField(name = "formattedApplyRate")
	public String formattedApplyRate;

	@JSONField(name = "formattedEndTime")
	public String formattedEndTime;

	@JSONField(name = "formattedFloatingProfit")
	public String formattedFloatingProfit;

	@JSONField(name = "formattedInvestTime")
	public String formattedInvestTime;

	@JSONField(name = "formattedRepayAmount")
	public String formattedRepayAmount;

	@JSONField(name = "formattedRepayTime")
	public String formattedRepayTime;

	@JSONField(name = "formattedStartTime")
	public String formattedStartTime;

	@JSONField(name = "hasFloatingRate")
	public String hasFloatingRate;

	@JSONField(name = "id")
	public long id;

	@JSONField(name = "investTime")
	public String investTime;

	/**
	 * This id is text, unlike the long ids.
	 */
	@JSONField(name = "investorId")
	public String investorId;

	/**
	 * The modifier and the dates are kept as plain text; no date parsing happens here.
	 */
	@JSONField(name = "modifiedBy")
	public String modifiedBy;

	@JSONField(name = "modifyDate")
	public String modifyDate;

	@JSONField(name = "profit")
	public String profit;

	@JSONField(name = "repayAmount")
	public String repayAmount;

	@JSONField(name = "startTime")
	public String startTime;

	@JSONField(name = "state")
	public String state;

	@JSONField(name = "stateName")
	public String stateName;

	@JSONField(name = "title")
	public String title;

	@JSONField(name = "version")
	public String version;

}
