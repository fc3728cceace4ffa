/*
 * Has the same url, type and pid string fields and JSON keys as PrivatePic, but is a separate
 * class with no shared type.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PublicPic implements Serializable {
	private static final long serialVersionUID = 1L;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "pid")
    public String pid;
}
