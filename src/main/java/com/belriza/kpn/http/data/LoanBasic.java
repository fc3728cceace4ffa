/*
 * Flat set of one loan's basic terms, with each field bound to the JSON key of the same name.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LoanBasic {
    @JSONField(name="loanId")
    public long loanId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "purpose")
    public String purpose;
    @JSONField(name = "paymentMethod")
    public String paymentMethod;
    @JSONField(name = "paymentSource")
    public String paymentSource;
    @JSONField(name = "monthlyRateValue")
    public float monthlyRateValue;
    @JSONField(name = "dateLimit")
    public int dateLimit;
    @JSONField(name = "tenderAmount")
    public int tenderAmount;


}
