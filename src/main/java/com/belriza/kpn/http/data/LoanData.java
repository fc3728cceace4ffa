/*
 * Envelope whose "data" key holds one LoanList page of loans.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LoanData {
    @JSONField(name = "data")
    public LoanList data;
}
