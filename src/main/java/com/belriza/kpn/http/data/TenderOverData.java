/*
 * Envelope whose "data" key holds one TenderOverList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TenderOverData {
    @JSONField(name = "data")
    public TenderOverList data;

}
