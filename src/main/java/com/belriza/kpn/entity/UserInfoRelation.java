/*
 * A serializable record of a relation to another user: a friend flag, invitation and friend ids, a
 * conversation id, a comment, and int codes for processResult and comeFrom.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoRelation implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "isFriend")
    public boolean isFriend;
    
    @JSONField(name = "invitationId")
    public long invitationId;
    
    @JSONField(name = "conversationId")
    public String conversationId;
    
    /**
     * These int codes have no named constants here and stay 0 when absent from the JSON.
     */
    @JSONField(name = "processResult")
    public int processResult;
    
    @JSONField(name = "friendId")
    public long friendId;
    
    @JSONField(name = "friendIdBaichuan")
    public String friendIdBaichuan;
    
    @JSONField(name = "comment")
    public String comment;
    
    @JSONField(name = "comeFrom")
    public int comeFrom;
}
