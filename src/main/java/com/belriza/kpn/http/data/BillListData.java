/*
 * Envelope whose "data" key holds one BillList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BillListData {

	@JSONField(name = "data")
	public BillList data;

	public BillListData() {
		super();
	}
	
}
