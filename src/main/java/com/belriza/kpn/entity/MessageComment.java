/*
 * Serializable comment notice read from JSON. It ties a sender, action and content to a loan
 * through loanId, loanTitle and contractNumber.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 借款详情页评论详情
 * 
 */
public class MessageComment implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "from")
    public String             from;
    @JSONField(name = "avatar")
    public String             avatar;
    @JSONField(name = "loanId")
    public long               loanId;
    @JSONField(name = "loanTitle")
    public String             loanTitle;
    @JSONField(name = "contractNumber")
    public String             contractNumber;
    @JSONField(name = "action")
    public String             action;
    @JSONField(name = "content")
    public String             content;
    /**
     * Readed is a String rather than a boolean; MessageInfo stores its own readed key the same
     * way.
     */
    @JSONField(name = "readed")
    public String             readed;
    @JSONField(name = "time")
    public String             time;

}
