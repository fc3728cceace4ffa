/*
 * One page of TenderBid entries: the "results" array goes into the field named loans, and the
 * paging counters are read beside it.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.TenderBid;

import java.util.List;

public class TenderBidList {
    @JSONField(name = "results")
    public List<TenderBid> loans;
    /**
     * The counters are ints and read 0 when absent.
     */
    @JSONField(name = "pageNo")
    public int pageNo;
    @JSONField(name = "totalPage")
    public int totalPage;
    @JSONField(name = "totalRecord")
    public int totalRecord;
    @JSONField(name = "pageSize")
    public int pageSize;

}
