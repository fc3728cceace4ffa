/*
 * Envelope mapping the "data" JSON array to a list of Friend entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Friend;

import java.util.List;

public class FriendData {

	@JSONField(name = "data")
	public List<Friend> data;

}
