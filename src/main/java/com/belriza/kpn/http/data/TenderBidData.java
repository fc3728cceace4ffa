/*
 * Envelope whose "data" key holds one TenderBidList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TenderBidData {
    @JSONField(name = "data")
    public TenderBidList data;
}
