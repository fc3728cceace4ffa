/*
 * Envelope whose "data" key holds one LoanPaymentShowList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LoanPaymentShowData {

	@JSONField(name = "data")
	public LoanPaymentShowList data;
}
