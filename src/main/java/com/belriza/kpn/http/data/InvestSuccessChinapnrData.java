/*
 * Wrapper that fastjson fills from a response whose "data" key holds one InvestSuccessChinapnr
 * object.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InvestSuccessChinapnrData {
    @JSONField(name = "data")
    public InvestSuccessChinapnr data;
}
