/*
 * Serializable borrower profile nested under key debtor in LoanDetail. It holds a long id, two
 * ownership flags as ints, and everything else as strings.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanDetailDebtor implements Serializable {
    private static final long serialVersionUID = 1L;

    // 借款人的基本信息

    @JSONField(name = "userId")
    public long               userId;
    @JSONField(name = "userType")
    public String             userType;
    @JSONField(name = "avatar")
    public String             avatar;
    @JSONField(name = "college")
    public String             college;
    @JSONField(name = "sex")
    public String             sex;
    @JSONField(name = "ages")
    public String             ages;
    @JSONField(name = "marrizge")
    public String             marrizge;
    /**
     * The JSON key hashouse differs in case from the field name hasHouse and from the neighbouring
     * key hasCar, so the annotation alone links them.
     */
    @JSONField(name = "hashouse")
    public int                hasHouse;
    @JSONField(name = "hasCar")
    public int                hasCar;
    @JSONField(name = "house")
    public String             house;
    @JSONField(name = "university")
    public String             university;
    @JSONField(name = "liveProvice")
    public String             liveProvice;
    @JSONField(name = "liveCity")
    public String             liveCity;
}
