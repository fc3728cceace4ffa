/*
 * One investment entry read from JSON. Apart from the long investorId, every value, including time
 * and amount, is kept as a string.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Investment {

    /**
     * Ordinal is a String, so sorting on it compares text: "10" sorts before "9".
     */
    @JSONField(name = "ordinal")
    public String ordinal;
    @JSONField(name = "investorId")
    public long   investorId;
    @JSONField(name = "investorName")
    public String investorName;
    @JSONField(name = "investorAvatar")
    public String investorAvatar;
    @JSONField(name = "investTime")
    public String investTime;
    @JSONField(name = "debtRightNumber")
    public String debtRightNumber;
    @JSONField(name = "investAmount")
    public String investAmount;

}
