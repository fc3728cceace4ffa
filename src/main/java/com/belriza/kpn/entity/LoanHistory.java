/*
 * Serializable past-loan row read from JSON, with every field kept as a string, including dates,
 * rate, term and amounts.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "title")
    public String             title;
    @JSONField(name = "loanDate")
    public String             loanDate;
    /**
     * MonthRate is a string, so any computation with it needs parsing first.
     */
    @JSONField(name = "monthRate")
    public String             monthRate;
    @JSONField(name = "dateLimit")
    public String             dateLimit;
    @JSONField(name = "amount")
    public String             amount;
    @JSONField(name = "overDate")
    public String             overDate;
    @JSONField(name = "paybackAmount")
    public String             paybackAmount;

}
