/*
 * Monthly account statement row read from JSON. Year and month are ints, and every money figure is
 * kept as a string.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Bill {

    @JSONField(name = "id")
    public long   id;
    @JSONField(name = "year")
    public int    year;
    @JSONField(name = "month")
    public int    month;
    @JSONField(name = "detail")
    public String detail;
    @JSONField(name = "balance")
    public String balance;
    /**
     * The JSON key and the field share the spelling availabe, so the server must send that exact
     * key for the field to be filled.
     */
    @JSONField(name = "availabe")
    public String availabe;
    @JSONField(name = "freeze")
    public String freeze;
    @JSONField(name = "income")
    public String income;
    @JSONField(name = "expense")
    public String expense;
    @JSONField(name = "time")
    public String time;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "remark")
    public String remark;

}
