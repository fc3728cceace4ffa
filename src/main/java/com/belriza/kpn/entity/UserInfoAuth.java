/*
 * A serializable set of three flags, one each for real name, mobile and email, bound to same-named
 * JSON keys; each defaults to false.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "realName")
    public boolean realName;
    
    @JSONField(name = "mobile")
    public boolean mobile;
    
    @JSONField(name = "email")
    public boolean email;
}
