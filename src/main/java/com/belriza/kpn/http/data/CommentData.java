/*
 * Envelope whose "data" key holds one CommentList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentData {

	@JSONField(name = "data")
	public CommentList data;

	public CommentData() {
		super();
	}

}
