/*
 * Envelope whose "data" key holds one Messages page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MessagesData {
    @JSONField(name = "data")
    public Messages data;
}
