/*
 * Envelope whose "data" key is read into the field named progress.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ProgressData {
    @JSONField(name = "data")
    public Progress progress;
}
