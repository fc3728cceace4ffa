/*
 * Describes one entry in a paged loan list; LoanBaoList collects these entries under its results
 * key, and fastjson fills each field from the key named in its annotation. Most amounts, rates and
 * times arrive as preformatted String values. The ids are longs, and investedProgress is the one
 * double. The key repayTimeTypeName is read into the field repayTimeType, so the field name
 * differs from the JSON name.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanBao implements Serializable {

	/**
	 * The key id lands in the capitalised field Id, so code must read Id, not id.
	 */
	@JSONField(name = "id")
	public long Id;

	@JSONField(name = "amount")
	public String amount;

	/*
	 * 投资金额（简写数值）
	 */
	@JSONField(name = "amountShortValue")
	public String amountShortValue;

	@JSONField(name = "amountUnit")
	public String amountUnit;

	/**
	 * This is separate from Id. Both are longs, so a missing key leaves 0.
	 */
	@JSONField(name = "baoId")
	public long baoId;

	@JSONField(name = "applyRate")
	public String applyRate;

	/*
	 * 保残留量
	 */
	@JSONField(name = "availableAmount")
	public String availableAmount;

	/*
	 * 投资金额
	 */
	@JSONField(name = "formattedAmount")
	public String formattedAmount;

	/*
	 * 利率
	 */
	@JSONField(name = "formattedApplyRate")
	public String formattedApplyRate;

	@JSONField(name = "formattedEndTime")
	public String formattedEndTime;

	@JSONField(name = "formattedFloatingRate")
	public String formattedFloatingRate;

	@JSONField(name = "formattedInvestMaxLimit")
	public String formattedInvestMaxLimit;

	@JSONField(name = "formattedInvestMinLimit")
	public String formattedInvestMinLimit;

	@JSONField(name = "formattedInvestedProgress")
	public String formattedInvestedProgress;

	@JSONField(name = "formattedStartTime")
	public String formattedStartTime;

	/**
	 * This flag is a String, not a boolean, so callers have to compare its text.
	 */
	@JSONField(name = "hasFloatingRate")
	public String hasFloatingRate;

	@JSONField(name = "imageicon")
	public String imageicon;

	@JSONField(name = "investedAmount")
	public String investedAmount;

	@JSONField(name = "investedCount")
	public String investedCount;

	/**
	 * This is the numeric progress, kept beside the display text in formattedInvestedProgress.
	 */
	@JSONField(name = "investedProgress")
	public double investedProgress;

	/*
	 * 借款期限
	 */
	@JSONField(name = "repayTimeLimit")
	public String repayTimeLimit;

	/*
	 * 借款期限单位
	 */
	@JSONField(name = "repayTimeTypeName")
	public String repayTimeType;

	@JSONField(name = "state")
	public String state;

	/*
	 * 状态
	 */
	@JSONField(name = "stateName")
	public String stateName;

	/**
	 * The colour that goes with the state is kept as raw text, next to stateName.
	 */
	@JSONField(name = "stateColor")
	public String stateColor;

	/*
	 * 标题
	 */
	@JSONField(name = "title")
	public String title;

	/*
	 * 标的类型
	 */
	@JSONField(name = "type")
	public String type;

	/**
	 * This is a long, so it stays 0 when the key is absent.
	 */
	@JSONField(name = "userId")
	public long userId;

}
