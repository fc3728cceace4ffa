/*
 * A flag and a counter; absent keys read as false and 0.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TagClick {
    @JSONField(name = "isClick")
    public boolean isClick;
    /**
     * The key is spelled accumlateCount and has to match that spelling exactly for the count to
     * bind.
     */
    @JSONField(name = "accumlateCount")
    public int accumlateCount;
}
