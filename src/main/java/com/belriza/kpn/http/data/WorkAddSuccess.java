/*
 * Envelope whose "data" key holds one UserInfoWork entry.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.UserInfoWork;

public class WorkAddSuccess {

    @JSONField(name = "data")
    public UserInfoWork data;
}
