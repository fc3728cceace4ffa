/*
 * Envelope whose "data" key holds one UserInfoTag object.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.UserInfoTag;

public class TagAddSuccess {
    @JSONField(name = "data")
    public UserInfoTag data;


}
