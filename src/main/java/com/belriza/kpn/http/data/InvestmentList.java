/*
 * One page of investments as fastjson reads it: the entries come from the "results" array, and the
 * paging numbers are read from keys beside it.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Investment;

import java.io.Serializable;
import java.util.List;

public class InvestmentList implements Serializable {
	/**
	 * Set by hand so that Java serialization uses this value instead of deriving one from the
	 * class shape, which would change when fields change.
	 */
	private static final long serialVersionUID = 1L;
    @JSONField(name="totalPage")
    public int totalPage;
    @JSONField(name="pageNo")
    public int pageNo;
    @JSONField(name="results")
    public List<Investment> results;

    @JSONField(name="pageSize")
    public int pageSize;
    @JSONField(name="totalRecord")
    public int totalRecord;
}
