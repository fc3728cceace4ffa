/*
 * Envelope mapping the "data" JSON array to College entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CollegeListData {
	
	@JSONField(name = "data")
	public List<College> data;

}
