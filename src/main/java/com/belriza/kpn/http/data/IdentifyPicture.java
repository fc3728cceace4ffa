/*
 * One stored picture with its url and pid, both strings read from JSON.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class IdentifyPicture {

	@JSONField(name = "url")
	public String url;
	@JSONField(name = "pid")
	public String pid;

}
