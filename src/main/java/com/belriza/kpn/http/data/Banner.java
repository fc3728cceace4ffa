/*
 * Banner entry with a name, two address strings (url and href) and an int order, which is 0 when
 * the key is missing.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Banner {

	@JSONField(name = "name")
	public String name;

	@JSONField(name = "url")
	public String url;

	@JSONField(name = "href")
	public String href;

	@JSONField(name = "order")
	public int order;

	public Banner() {
		super();
	}
}
