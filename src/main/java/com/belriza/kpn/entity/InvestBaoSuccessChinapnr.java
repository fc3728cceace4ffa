/*
 * Holds the fields of one invest result; fastjson fills each field from the key written in its
 * annotation. InvestBaoSuccessChinapnrData carries it under the key data. Every value except the
 * final flag is kept as a String, so amounts such as TransAmt must be parsed before any
 * arithmetic.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class InvestBaoSuccessChinapnr implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "BgRetUrl")
	public String BgRetUrl;
	@JSONField(name = "ChkValue")
	public String ChkValue;
	@JSONField(name = "CmdId")
	public String CmdId;
	@JSONField(name = "InAcctId")
	public String InAcctId;
	@JSONField(name = "InAcctType")
	public String InAcctType;
	@JSONField(name = "MerCustId")
	public String MerCustId;
	@JSONField(name = "MerPriv")
	public String MerPriv;
	@JSONField(name = "OrdId")
	public String OrdId;
	@JSONField(name = "RetUrl")
	public String RetUrl;
	@JSONField(name = "TransAmt")
	public String TransAmt;
	@JSONField(name = "UsrCustId")
	public String UsrCustId;
	@JSONField(name = "Version")
	public String Version;
	/**
	 * This is the only non-String field, so it stays false unless the JSON sets it.
	 */
	@JSONField(name = "isUnpayTender")
	public boolean isUnpayTender;
}
