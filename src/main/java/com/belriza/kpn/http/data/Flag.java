/*
 * Single boolean "flag" read from JSON; it is false when the key is missing.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Flag {

	@JSONField(name = "flag")
	public boolean flag;
}
