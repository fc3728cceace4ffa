/*
 * Serializable envelope whose "data" key holds a single PromotionListAll page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PromotionListAllData implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "data")
    public PromotionListAll data;
}
