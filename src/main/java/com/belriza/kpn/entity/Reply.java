/*
 * A serializable reply holding its time and content as two strings; the time is text and is not
 * parsed here.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "replyTime")
    public String replyTime;
    
	@JSONField(name = "replyContent")
    public String replyContent;
}
