/*
 * Envelope whose "data" key holds one TenderHoldList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TenderHoldData {
    @JSONField(name = "data")
    public TenderHoldList data;
}
