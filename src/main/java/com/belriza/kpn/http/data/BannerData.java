/*
 * Envelope mapping the "data" JSON array to a list of Banner entries, kept in reply order.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannerData {

	@JSONField(name = "data")
	public List<Banner> data;
	
	public BannerData() {
		super();
	}
	
}
