/*
 * Top-up request parameters the server returns under "data" for the payment gateway, kept as
 * strings under the gateway's capitalised key names.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeThirdData {


	/**
	 * Non-static inner class, so an instance exists only with an enclosing ChargeThirdData. It
	 * differs from Cash by carrying OrdDate, GateBusiId, DcFlag and OpenBankId.
	 */
	public class Data {

		@JSONField(name = "Version")
		public String Version;
		@JSONField(name = "CmdId")
		public String CmdId;
		@JSONField(name = "MerCustId")
		public String MerCustId;
		@JSONField(name = "OrdId")
		public String OrdId;
		@JSONField(name = "OrdDate")
		public String OrdDate;
		@JSONField(name = "UsrCustId")
		public String UsrCustId;
		@JSONField(name = "TransAmt")
		public String TransAmt;
		@JSONField(name = "GateBusiId")
		public String GateBusiId;
		@JSONField(name = "RetUrl")
		public String RetUrl;
		@JSONField(name = "BgRetUrl")
		public String BgRetUrl;
		@JSONField(name = "DcFlag")
		public String DcFlag;
		@JSONField(name = "OpenBankId")
		public String OpenBankId;
		@JSONField(name = "MerPriv")
		public String MerPriv;
		@JSONField(name = "ChkValue")
		public String ChkValue;

	}

	@JSONField(name = "data")
	public Data data;

}
