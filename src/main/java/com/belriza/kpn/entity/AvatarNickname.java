/*
 * Serializable holder for a friend's display data, read by fastjson from JSON keys of the same
 * names. Its fields and key names match Friend's one for one.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AvatarNickname implements Serializable {

	@JSONField(name = "friendIdBaichuan")
	public String		friendIdBaichuan;
	@JSONField(name = "friendId")
	public long   		friendId;
	@JSONField(name = "realName")
	public String		realName;
	@JSONField(name = "pinyin")
	public String       pinyin;
	@JSONField(name = "nickName")
	public String		nickName;
	@JSONField(name = "avatar")
	public String		avatar;
	@JSONField(name = "comment")
	public String 		comment;

}
