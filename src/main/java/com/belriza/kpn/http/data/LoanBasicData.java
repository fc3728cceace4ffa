/*
 * Envelope whose "data" key holds a single LoanBasic object.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LoanBasicData {

    @JSONField(name = "data")
    public LoanBasic data;

}
