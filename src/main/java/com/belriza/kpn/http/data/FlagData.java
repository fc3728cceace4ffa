/*
 * Envelope whose "data" key holds one Flag.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class FlagData {

	@JSONField(name = "data")
	public Flag data;

}
