/*
 * A serializable record of a user id plus an up-nickname and an up-avatar string, each bound to
 * the JSON key of the same name.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Praise implements Serializable {
	private static final long serialVersionUID = 1L;

    @JSONField(name = "userId")
    public long userId;
    
    @JSONField(name = "upNickname")
    public String upNickname;
    
    @JSONField(name = "upAvatar")
    public String upAvatar;
}
