/*
 * Four completion flags read as booleans; any key missing from the response reads as false, the
 * Java default.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Progress {
    @JSONField(name = "identity")
    public boolean identity;
    @JSONField(name = "edu")
    public boolean edu;
    @JSONField(name = "personal")
    public boolean personal;
    @JSONField(name = "basic")
    public boolean basic;
}
