/*
 * Envelope whose "data" key holds one Balance for fastjson to fill.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BalanceData {

	@JSONField(name = "data")
	public Balance data;
	
	public BalanceData() {
		super();
	}
	
}
