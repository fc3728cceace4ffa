/*
 * Unlike PromotionListAll, the "data" key here is a bare array of Promotion entries with no paging
 * counters.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Promotion;

import java.io.Serializable;
import java.util.List;

public class PromotionListMy implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "data")
    public List<Promotion> data;
}
