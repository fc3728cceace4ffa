/*
 * One page of payment rows: the "results" array fills payments, and the page number, page count,
 * page size and record total are read beside it.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.LoanPaymentShow;

import java.util.List;

public class LoanPaymentShowList {
    @JSONField(name="totalPage")
    public int totalPage;
    @JSONField(name="pageNo")
    public int pageNo;
    @JSONField(name="results")
    public List<LoanPaymentShow> payments;

    @JSONField(name="pageSize")
    public int pageSize;
    @JSONField(name="totalRecord")
    public int totalRecord;
}
