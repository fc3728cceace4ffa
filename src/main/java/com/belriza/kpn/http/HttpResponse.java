/*
 * Base reply shape; fastjson fills result and reason from the JSON keys of the same names.
 */
package com.belriza.kpn.http;

import com.alibaba.fastjson.annotation.JSONField;

public class HttpResponse {

	@JSONField(name = "result")
	public boolean result;

	@JSONField(name = "reason")
	public String reason;

	public HttpResponse() {
		super();
	}

}
