/*
 * One page of promotions from "results", with paging counters, kept Serializable under a fixed
 * version id.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Promotion;

import java.io.Serializable;
import java.util.List;

public class PromotionListAll implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "totalPage")
    public int totalPage;
    @JSONField(name = "pageNo")
    public int pageNo;
    @JSONField(name = "results")
    public List<Promotion> results;

    @JSONField( name = "pageSize")
    public int pageSize;
    @JSONField(name = "totalRecord")
    public int totalRecord;
}
