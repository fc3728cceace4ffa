/*
 * Withdrawal request parameters for the payment gateway, mapped by fastjson from capitalised keys.
 * Every value stays a String, including the TransAmt and ServFee amounts, so the exact text
 * received is kept.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Cash {

	@JSONField(name = "Version")
	public String Version;
	@JSONField(name = "CmdId")
	public String CmdId;
	@JSONField(name = "MerCustId")
	public String MerCustId;
	@JSONField(name = "OrdId")
	public String OrdId;
	@JSONField(name = "UsrCustId")
	public String UsrCustId;
	@JSONField(name = "TransAmt")
	public String TransAmt;
	@JSONField(name = "ServFee")
	public String ServFee;
	@JSONField(name = "ServFeeAcctId")
	public String ServFeeAcctId;
	@JSONField(name = "MerPriv")
	public String MerPriv;
	@JSONField(name = "RetUrl")
	public String RetUrl;
	@JSONField(name = "BgRetUrl")
	public String BgRetUrl;
	@JSONField(name = "CharSet")
	public String CharSet;
	@JSONField(name = "Remark")
	public String Remark;
	@JSONField(name = "OpenAcctId")
	public String OpenAcctId;
	@JSONField(name = "ReqExt")
	public String ReqExt;
	@JSONField(name = "ChkValue")
	public String ChkValue;

	/**
	 * Public no-argument constructor used when fastjson instantiates the object.
	 */
	public Cash() {
		super();
	}

}
