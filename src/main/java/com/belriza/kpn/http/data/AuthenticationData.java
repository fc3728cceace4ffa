/*
 * Envelope whose "data" key carries one Authentication record for fastjson to fill.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthenticationData {

	@JSONField(name = "data")
	public Authentication data;

	public AuthenticationData() {
		super();
	}

}
