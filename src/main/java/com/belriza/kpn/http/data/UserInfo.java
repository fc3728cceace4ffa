/*
 * Reads the same "data" key as UserData, but the User goes into a field named user.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.User;

public class UserInfo {
    @JSONField(name = "data")
    public User user;
}
