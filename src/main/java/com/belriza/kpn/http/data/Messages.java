/*
 * One page of messages from "results", with only the page number and page count; no page size or
 * record total is read.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.MessageInfo;

import java.util.List;

public class Messages {
    @JSONField(name="totalPage")
    public int totalPage;
    @JSONField(name="pageNo")
    public int pageNo;
    @JSONField(name="results")
    public List<MessageInfo> messageList;
}
