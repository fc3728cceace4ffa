/*
 * A serializable pair of visibility codes for work and education, each read through a helper that
 * tests for SHOW.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoPrivate implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int HIDE = 0;
	public static final int SHOW = 1;
	
	@JSONField(name = "work")
    public int work;
    
	@JSONField(name = "edu")
    public int edu;
	
	/**
	 * Only the value 1 counts as shown; 0 and any other code read as hidden.
	 */
	public boolean isShowWork(){
		return work==SHOW;
	}
	
	public boolean isShowEdu(){
		return edu==SHOW;
	}
}
