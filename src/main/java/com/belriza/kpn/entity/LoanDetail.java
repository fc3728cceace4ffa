/*
 * Serializable loan detail model read from JSON as one tree. Top-level strings hold amounts,
 * rates, dates and state. Nested LoanDetailDebtor, LoanDetailInvestor, LoanDetailHistory and
 * LoanDetailPic objects sit beside lists of Comment and Praise. The nested fields have no
 * initializers, so each stays null when its key is missing from the JSON.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LoanDetail implements Serializable {

    private static final long      serialVersionUID           = 1L;

    /**
     * The Value variants and the plain ones, such as availableTenderAmount below, come from
     * separate keys and are not computed from each other.
     */
    @JSONField(name = "availableTenderAmountValue")
    public String                  availableTenderAmountValue;
    @JSONField(name = "tenderAmountValue")
    public String                  tenderAmountValue;
    @JSONField(name = "amountShortValue")
    public String                  amountShortValue;
    @JSONField(name = "amountUnit")
    public String                  amountUnit;

    @JSONField(name = "title")
    public String                  title;
    @JSONField(name = "yearRate")
    public String                  yearRate;
    @JSONField(name = "dateLimit")
    public String                  dateLimit;
    @JSONField(name = "paymentMethod")
    public String                  paymentMethod;
    @JSONField(name = "availableTenderAmount")
    public String                  availableTenderAmount;
    @JSONField(name = "remainDays")
    public String                  remainDays;
    @JSONField(name = "state")
    public String                  state;
    @JSONField(name = "progress")
    public String                  progress;
    @JSONField(name = "purpose")
    public String                  purpose;
    @JSONField(name = "paymentSource")
    public String                  paymentSource;

    /**
     * Unlike Loan, where investNumber is an int, this key is read into a String.
     */
    @JSONField(name = "investNumber")
    public String                  investNumber;

    @JSONField(name = "upNum")
    public int                     upNum;

    @JSONField(name = "description")
    public String                  description;

    @JSONField(name = "debtor")
    public LoanDetailDebtor        debtor;

    @JSONField(name = "investor")
    public LoanDetailInvestor      investor;

    @JSONField(name = "comments")
    public List<Comment>           comments;

    /**
     * Key praise holds a list of Praise here, while LoanDetailInvestor reads its own praise key as
     * a boolean.
     */
    @JSONField(name = "praise")
    public List<Praise>            praise;

    @JSONField(name = "history")
    public LoanDetailHistory       history;

    @JSONField(name = "publicPics")
    public LoanDetailPic           publicPics;

}
