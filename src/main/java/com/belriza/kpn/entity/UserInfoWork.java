/*
 * A serializable job record: a long id plus company, position, start and end times and a
 * description, all strings bound to same-named JSON keys.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoWork implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
    public long id;

    @JSONField(name = "companyName")
    public String companyName;
    
    @JSONField(name="position")
    public String position;
    
    /**
     * Times are plain text and are not parsed or ordered here.
     */
    @JSONField(name="startTime")
    public String startTime;
    
    @JSONField(name="endTime")
    public String endTime;
    
    @JSONField(name="desc")
    public String desc;
}
