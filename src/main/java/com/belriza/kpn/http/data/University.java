/*
 * One university with its name, colid and letter, each bound to its lower-case key, plus a nested
 * list of College entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class University {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "colleges")
    public List<College> colleges;
    @JSONField(name = "colid")
    public String colid;
    @JSONField(name = "letter")
    public String letter;

}
