/*
 * A serializable profile record deserialized from JSON: user id, nickname, contact and location
 * strings, description, avatar, a verified flag, and a friendIdBaichuan string that User also
 * carries.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "userId")
    public long userId;
    
    @JSONField(name = "nickName")
    public String nickName;
    
    @JSONField(name = "mobile")
    public String mobile;
    
    @JSONField(name = "sex")
    public String sex;
    
    @JSONField(name = "country")
    public String country;
    
    @JSONField(name = "province")
    public String province;
    
    /**
     * The JSON key itself is ctiy, so data sent under any other spelling will not bind to this
     * field.
     */
    @JSONField(name = "ctiy")
    public String ctiy;
    
    @JSONField(name = "qq")
    public String qq;
    
    @JSONField(name = "desc")
    public String desc;
    
    @JSONField(name = "avatar")
    public String avatar;
    
    @JSONField(name = "isVerify")
    public boolean isVerify;
    
    @JSONField(name = "friendIdBaichuan")
    public String friendIdBaichuan;
}
