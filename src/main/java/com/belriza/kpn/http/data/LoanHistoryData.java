/*
 * Envelope whose "data" array is read into the field named loans as a list of LoanHistory entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.LoanHistory;

import java.util.List;

public class LoanHistoryData {

    @JSONField(name = "data")
    public List<LoanHistory> loans;

}
