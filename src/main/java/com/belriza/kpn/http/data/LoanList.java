/*
 * One page of loans: entries from "results" go into loans, and the paging counters are read beside
 * them.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Loan;

import java.util.List;

public class LoanList {
    @JSONField(name = "results")
    public List<Loan> loans;
    @JSONField(name = "pageNo")
    public int pageNo;
    @JSONField(name = "totalPage")
    public int totalPage;
    @JSONField(name = "totalRecord")
    public int totalRecord;
    @JSONField(name = "pageSize")
    public int pageSize;
}
