/*
 * A serializable education record: a long id plus enroll and graduate times, university, college,
 * major, qualification and description, all as strings bound to same-named JSON keys.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoEdu implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
    public long id;

    /**
     * Times are plain text; nothing here checks that graduation follows enrollment.
     */
    @JSONField(name = "enrollTime")
    public String enrollTime;
    
    @JSONField(name="graduateTime")
    public String graduateTime;
    
    @JSONField(name="university")
    public String university;
    
    @JSONField(name="college")
    public String college;
    
    @JSONField(name="major")
    public String major;
    
    @JSONField(name="qualification")
    public String qualification;
    
    @JSONField(name="desc")
    public String desc;
}
