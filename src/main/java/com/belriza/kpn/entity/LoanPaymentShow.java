/*
 * Serializable repayment row read from JSON, with all six fields kept as strings.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanPaymentShow implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "payableTime")
    public String             payableTime;
    @JSONField(name = "payableAmount")
    public String             payableAmount;
    @JSONField(name = "payTime")
    public String             payTime;
    @JSONField(name = "paymentTime")
    public String             paymentTime;
    /**
     * OverInterest and overdueInterest come from two distinct keys and are not merged here.
     */
    @JSONField(name = "overInterest")
    public String             overInterest;
    @JSONField(name = "overdueInterest")
    public String             overdueInterest;

}
