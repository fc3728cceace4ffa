/*
 * Holds the full detail of one loan as fastjson reads it: the "data" key fills the nested
 * LoanInfo. Almost every value is kept as a String, so amounts, rates and dates arrive in whatever
 * text form the server sends, and any parsing falls to the code that reads them. Only the borrower
 * id, the nested payment info and a few date and day counters are typed. The typed numbers are
 * boxed, so a missing key leaves them null rather than 0.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.PaymentInfo;

public class LoanInfoData {
    @JSONField(name = "data")
    public LoanInfo loanInfo;

    /**
     * Holds the loan's fields; each annotated field takes the JSON key written in its annotation.
     */
    public class LoanInfo{
        @JSONField(name = "loanUserId")
        public Long loanUserId;
        @JSONField(name = "amountShortValue")
        public String amountShortValue;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "yearRate")
        public String yearRate;
        @JSONField(name = "progress")
        public String progress;
        @JSONField(name = "state")
        public String state;
        @JSONField(name = "monthlyPayment")
        public String monthlyPayment;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "tenderAmount")
        public String tenderAmount;
        @JSONField(name = "availableTenderAmount")
        public String availableTenderAmount;
        @JSONField(name = "yearRateValue")
        public String yearRateValue;
        @JSONField(name = "investedAmount")
        public String investedAmount;
        @JSONField(name = "amountUnit")
        public String amountUnit;
        @JSONField(name = "tenderEndDate")
        public String tenderEndDate;
        @JSONField(name = "monthlyRate")
        public String monthlyRate;
        @JSONField(name = "monthlyRateValue")
        public String monthlyRateValue;
        @JSONField(name = "tenderAmountValue")
        public String tenderAmountValue;
        @JSONField(name = "paymentMethod")
        public String paymentMethod;
        @JSONField(name = "paymentSource")
        public String paymentSource;
        @JSONField(name = "payDays")
        public String payDays;
        @JSONField(name = "manaFee")
        public String manaFee;
        @JSONField(name = "manaFeeValue")
        public String manaFeeValue;
        @JSONField(name = "creditRank")
        public String creditRank;
        @JSONField(name = "lastDay")
        public String lastDay;
        @JSONField(name = "dateLimit")
        public String dateLimit;
        @JSONField(name = "purpose")
        public String purpose;
        @JSONField(name = "applyTime")
        public String applyTime;
        @JSONField(name = "collectTime")
        public String collectTime;
        @JSONField(name = "checkTime")
        public String checkTime;
        @JSONField(name = "flowStandard")
        public String flowStandard;
        @JSONField(name = "checkFailureInfo")
        public String checkFailureInfo;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "guaranteeMethod")
        public String guaranteeMethod;
        @JSONField(name = "advancedRate")
        public String advancedRate;
        @JSONField(name = "riskFee")
        public String riskFee;
        @JSONField(name = "riskFeeValue")
        public String riskFeeValue;
        @JSONField(name = "riskValue")
        public String riskValue;
        /**
         * Has no annotation, so fastjson binds it by its field name, userNumber.
         */
        public String userNumber;
        @JSONField(name = "manaFee")
        public String assessment;
        /**
         * Has no annotation either, so it binds by its field name, investNumber.
         */
        public String investNumber;
        @JSONField(name = "lastLendTime")
        public String lastLendTime;
        @JSONField(name = "startDay")
        public String startDay;
        @JSONField(name = "loanProcessStatus")
        public String loanProcessStatus;
        @JSONField(name = "paymentInfo")
        public PaymentInfo paymentInfo;
        @JSONField(name = "nowYear")
        public Integer nowYear;
        @JSONField(name = "nowDay")
        public Integer nowDay;
        @JSONField(name = "nowMonth")
        public Integer nowMonth;
        @JSONField(name = "upNum")
        public Integer upNum;
        @JSONField(name = "remainDays")
        public Integer remainDays;
        @JSONField(name = "contractNumber")
        public String contractNumber;
    }
}
