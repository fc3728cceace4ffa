/*
 * Serializable notification read from JSON, with a long id and every other field, including type,
 * link and read state, kept as a string.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 消息通知实体类
 * 
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    public long               id;
    /**
     * Type is free text; nothing in this class limits it to fixed values.
     */
    @JSONField(name = "type")
    public String             type;
    @JSONField(name = "avatar")
    public String             avatar;
    @JSONField(name = "title")
    public String             title;
    @JSONField(name = "content")
    public String             content;
    @JSONField(name = "link")
    public String             link;
    @JSONField(name = "readed")
    public String             readed;
    @JSONField(name = "time")
    public String             time;
}
