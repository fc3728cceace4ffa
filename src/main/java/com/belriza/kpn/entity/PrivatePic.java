/*
 * A serializable picture record of a url, a type and a pid, all strings bound to JSON keys of the
 * same names.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PrivatePic implements Serializable {
	private static final long serialVersionUID = 1L;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "type")
    public String type;
    
    @JSONField(name = "pid")
    public String pid;
}
