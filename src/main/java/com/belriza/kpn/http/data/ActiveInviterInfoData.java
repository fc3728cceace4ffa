/*
 * Envelope whose "data" key holds one ActiveInviterInfo for fastjson to fill.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ActiveInviterInfoData {

	@JSONField(name = "data")
	public ActiveInviterInfo data;

}
