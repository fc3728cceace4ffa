/*
 * Serializable state nested under key investor in LoanDetail. It holds balance and tender amounts
 * as strings, three boolean flags, a contract number and a nested hasInvest object.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanDetailInvestor implements Serializable {
    private static final long         serialVersionUID = 1L;

    @JSONField(name = "availableBalance")
    public String                     availableBalance;
    /**
     * A boolean here, unlike the praise key in LoanDetail, which holds a list of Praise objects.
     */
    @JSONField(name = "praise")
    public boolean                    praise;
    @JSONField(name = "hasTender")
    public boolean                    hasTender;
    @JSONField(name = "isOwned")
    public boolean                    isOwned;
    @JSONField(name = "tenderAmountValue")
    public String                     tenderAmountValue;
    @JSONField(name = "tenderAmount")
    public String                     tenderAmount;

    @JSONField(name = "contractNumber")
    public String                     contractNumber;

    // 借款详情页投资者投过标的历史
    @JSONField(name = "hasInvest")
    public LoanDetailInvestorHasInvest hasInvest;
}
