/*
 * Envelope whose "data" key holds one TagClick result.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TagClickSuccess {
    @JSONField(name = "data")
    public TagClick data;
}
