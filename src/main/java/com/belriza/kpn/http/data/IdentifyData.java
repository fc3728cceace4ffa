/*
 * Envelope mapping the "data" JSON array to a list of Identify groups.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class IdentifyData {

	@JSONField(name = "data")
	public List<Identify> data;

}
