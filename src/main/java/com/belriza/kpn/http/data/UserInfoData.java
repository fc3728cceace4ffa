/*
 * Serializable envelope whose "data" key holds the full UserInfoAll bundle.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "data")
	public UserInfoAll data;
}
