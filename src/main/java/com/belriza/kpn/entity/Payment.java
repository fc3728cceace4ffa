/*
 * Serializable repayment installment read from JSON. Amounts and times are strings, ordTime is an
 * int, and four string constants name payment states.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Payment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the fields below, phase carries no JSONField annotation, and it starts at 0.
     */
    public int                phase;

    @JSONField(name = "payableTime")
    public String             payableTime;
    @JSONField(name = "state")
    public String             state;
    @JSONField(name = "payTime")
    public String             payTime;
    @JSONField(name = "pay")
    public String             pay;
    @JSONField(name = "payAmountValue")
    public String             payAmountValue;
    @JSONField(name = "payAmount")
    public String             payAmount;
    @JSONField(name = "overManaFee")
    public String             overManaFee;
    @JSONField(name = "payInterest")
    public String             payInterest;
    @JSONField(name = "overInterest")
    public String             overInterest;
    @JSONField(name = "payPrinciple")
    public String             payPrinciple;
    @JSONField(name = "ordTime")
    public int                ordTime;
    @JSONField(name = "repaymentProcessStatus")
    public String             repaymentProcessStatus;

    /**
     * These four values are plain strings, so match a parsed value against them with equals; ==
     * compares object identity and fails for strings read from JSON.
     */
    public static final String PAY_PAID     = "paid";
    public static final String PAY_ADVANCE  = "advance";
    public static final String PAY_CURRENT  = "current";
    public static final String PAY_OVERDUE  = "overdue";

}
