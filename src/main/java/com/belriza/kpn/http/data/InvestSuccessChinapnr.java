/*
 * Bid parameters for the payment gateway, read from capitalised keys. All values are strings,
 * including TransAmt and MaxTenderRate, and BorrowerDetails is one raw string rather than a parsed
 * list. No constructor is declared, so fastjson uses the implicit no-argument one.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InvestSuccessChinapnr {

	@JSONField(name = "Version")
	public String Version;
	@JSONField(name = "CmdId")
	public String CmdId;
	@JSONField(name = "MerCustId")
	public String MerCustId;
	@JSONField(name = "UsrCustId")
	public String UsrCustId;
	@JSONField(name = "TransAmt")
	public String TransAmt;
	@JSONField(name = "OrdId")
	public String OrdId;
	@JSONField(name = "MaxTenderRate")
	public String MaxTenderRate;
	@JSONField(name = "OrdDate")
	public String OrdDate;
	@JSONField(name = "BorrowerDetails")
	public String BorrowerDetails;
	@JSONField(name = "RetUrl")
	public String RetUrl;
	@JSONField(name = "BgRetUrl")
	public String BgRetUrl;
	@JSONField(name = "MerPriv")
	public String MerPriv;
	@JSONField(name = "ChkValue")
	public String ChkValue;
	/**
	 * IsFreeze and FreezeOrdId are kept as plain text; this class does not interpret them.
	 */
	@JSONField(name = "IsFreeze")
	public String IsFreeze;
	@JSONField(name = "FreezeOrdId")
	public String FreezeOrdId;
	@JSONField(name = "ReqExt")
	public String ReqExt;

}
