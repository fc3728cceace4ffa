/*
 * Serializable loan comment read from JSON, each holding its own list of Reply objects under key
 * replys.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    private static final long  serialVersionUID = 1L;

    @JSONField(name = "id")
    public long                id;
    @JSONField(name = "avatar")
    public String              avatar;
    @JSONField(name = "commentNickname")
    public String              commentNickname;
    @JSONField(name = "commentContent")
    public String              commentContent;
    @JSONField(name = "commentTime")
    public String              commentTime;
    /**
     * The field has no initializer, so it stays null when the JSON lacks the replys key; check it
     * before iterating.
     */
    @JSONField(name = "replys")
    public List<Reply>         replys;

}
