/*
 * Serializable repayment summary that holds the installment list under key payments, plus totals
 * as strings.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class PaymentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * OnceAmountValue is the one double here; onceAmount below comes from its own string key and
     * is not derived from it.
     */
    @JSONField(name = "onceAmountValue")
    public double             onceAmountValue;

    @JSONField(name = "payments")
    public List<Payment>      payments;
    @JSONField(name = "onceAmount")
    public String             onceAmount;
    @JSONField(name = "payPrincipal")
    public String             payPrincipal;
    @JSONField(name = "payInterest")
    public String             payInterest;
    @JSONField(name = "overDueInterest")
    public String             overDueInterest;
    @JSONField(name = "overDueManaFine")
    public String             overDueManaFine;
    @JSONField(name = "oncePenalty")
    public String             oncePenalty;
}
