/*
 * Friend subtype that adds invitation ids, flags and int codes read from JSON.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class InvitationFriend extends Friend implements Serializable {
	
	@JSONField(name = "invitationId")
	public long   	invitationId;
	@JSONField(name = "inviterId")
	public long   	inviterId;
	@JSONField(name = "isFriend")
	public boolean 	isFriend;
	@JSONField(name = "comeFrom")
	public int		comeFrom;
	@JSONField(name = "processResult")
	public int 		processResult;
	
	/**
	 * Unlike the fields above, this carries no JSONField annotation, and it starts false.
	 */
	public boolean isSearch;

}
