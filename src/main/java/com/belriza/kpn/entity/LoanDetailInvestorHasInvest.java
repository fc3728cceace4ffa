/*
 * Wraps one boolean read from key result, nested under hasInvest in LoanDetailInvestor.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanDetailInvestorHasInvest implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "result")
    public boolean            result;

}
