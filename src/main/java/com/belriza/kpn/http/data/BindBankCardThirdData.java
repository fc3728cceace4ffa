/*
 * Card-binding parameters returned under "data", keyed by the payment gateway's capitalised field
 * names.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BindBankCardThirdData {

	/**
	 * Inner class is not static, so code outside must create it as outer.new Data().
	 */
	public class Data {

		@JSONField(name = "Version")
		public String Version;

		@JSONField(name = "CmdId")
		public String CmdId;

		@JSONField(name = "MerCustId")
		public String MerCustId;

		@JSONField(name = "MerPriv")
		public String MerPriv;

		@JSONField(name = "BgRetUrl")
		public String BgRetUrl;

		@JSONField(name = "UsrCustId")
		public String UsrCustId;

		@JSONField(name = "ChkValue")
		public String ChkValue;

	}

	@JSONField(name = "data")
	public Data data;

}
