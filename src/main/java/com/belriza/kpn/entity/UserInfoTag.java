/*
 * A serializable tag with an id, a name, a click flag, an accumulated count and an int visibility
 * code read through isOpen().
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoTag implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int HIDE = 0;
	
	public static final int OPEN = 1;
	
	@JSONField(name = "tag")
    public long tag;

	@JSONField(name = "isOpen")
	public int isOpen;
    
	@JSONField(name = "tagName")
    public String tagName;
    
	@JSONField(name = "isClick")
    public boolean isClick;
    
	@JSONField(name = "accumulateCount")
    public int accumulateCount;
    
    /**
     * Shares its name with the int field; returns true only when that field equals OPEN (1), so
     * HIDE (0) and any unknown code give false.
     */
    public boolean isOpen(){
    	return isOpen==OPEN;
    }
}
