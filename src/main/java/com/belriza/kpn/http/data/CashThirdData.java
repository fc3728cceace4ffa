/*
 * Envelope whose "data" key holds the Cash parameter set.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class CashThirdData {

	@JSONField(name = "data")
	public Cash data;

	public CashThirdData() {
		super();
	}

}
