/*
 * Envelope whose "data" array holds ProvinceUniversity groups.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SchoolData {
    @JSONField(name = "data")
    public List<ProvinceUniversity> data;

}
