/*
 * Serializable loan listing summary read from JSON, with school, state, progress, counters and
 * money figures. The counters upNum, commentNum, shareNum, investNumber and userNumber are ints.
 * Amounts, rates and dates stay strings, so any arithmetic on them needs parsing first.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Loan implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "school")
    public String             school;
    @JSONField(name = "schoolPY")
    public String             schoolPY;
    @JSONField(name = "state")
    public String             state;
    @JSONField(name = "progress")
    public String             progress;
    @JSONField(name = "upNum")
    public int                upNum;
    @JSONField(name = "commentNum")
    public int                commentNum;
    @JSONField(name = "shareNum")
    public int                shareNum;
    @JSONField(name = "creditRank")
    public String             creditRank;
    /**
     * Kept with amountShortValue and amountUnit as three separate string keys; nothing here
     * derives one from another.
     */
    @JSONField(name = "amount")
    public String             amount;
    @JSONField(name = "amountShortValue")
    public String             amountShortValue;
    @JSONField(name = "amountUnit")
    public String             amountUnit;
    @JSONField(name = "tenderRate")
    public String             tenderRate;
    @JSONField(name = "tenderRateValue")
    public String             tenderRateValue;
    @JSONField(name = "negative")
    public String             negative;
    @JSONField(name = "projectName")
    public String             projectName;
    @JSONField(name = "type")
    public String             type;
    /**
     * An int here, while LoanDetail reads its own investNumber key into a String.
     */
    @JSONField(name = "investNumber")
    public int                investNumber;
    @JSONField(name = "contractNumber")
    public String             contractNumber;
    @JSONField(name = "userNumber")
    public int                userNumber;
    @JSONField(name = "repayTime")
    public String             repayTime;
}
