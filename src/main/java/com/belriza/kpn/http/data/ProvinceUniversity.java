/*
 * Groups universities by province: one province name together with its list of University entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProvinceUniversity {
    @JSONField(name = "universities")
    public List<University> universities;
    @JSONField(name = "province")
    public String province;
}
