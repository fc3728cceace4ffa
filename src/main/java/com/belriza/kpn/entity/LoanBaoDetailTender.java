/*
 * Holds the tender part of a detail response: a bao id, an invest amount as text and a flag,
 * reached through LoanBaobao.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanBaoDetailTender implements Serializable {

	private static final long serialVersionUID = 1L;
	@JSONField(name = "baoId")
	public long baoId;
	@JSONField(name = "investAmount")
	public String investAmount;
	/**
	 * This key has a capital P, unlike isUnpayTender in InvestBaoSuccessChinapnr.
	 */
	@JSONField(name = "isUnPayTender")
	public boolean isUnPayTender;
}
