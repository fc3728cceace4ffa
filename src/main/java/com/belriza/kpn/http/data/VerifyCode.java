/*
 * A single string read from the "content" key, with no parsing here.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyCode {
    @JSONField(name = "content")
    public String content;
}
