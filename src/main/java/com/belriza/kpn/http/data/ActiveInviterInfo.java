/*
 * Invitation-campaign details mapped by fastjson from the annotated keys; endTime stays a raw
 * string and is not parsed.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ActiveInviterInfo {

	@JSONField(name = "invitationCode")
	public String invitationCode;

	@JSONField(name = "lines")
	public String lines;

	@JSONField(name = "endTime")
	public String endTime;

	@JSONField(name = "invitations")
	public int invitations;

}
