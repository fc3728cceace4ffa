/*
 * One college entry; only its "name" key is mapped.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class College {
	
	@JSONField(name = "name")
	public String name;

}
