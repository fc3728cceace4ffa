/*
 * Envelope whose "data" key holds one User entity.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.User;

public class UserData {

	@JSONField(name = "data")
	public User data;
}
