/*
 * Envelope whose "data" key holds one VerifyCode object.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyCodeData {
    @JSONField(name="data")
    public VerifyCode data;
}
