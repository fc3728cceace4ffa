/*
 * Holds one page of LoanCredit records with pageNo, pageSize, totalPage and totalRecord counters,
 * all mapped by fastjson.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.LoanCredit;

import java.util.List;

public class LoanCreditList {
	@JSONField(name = "pageNo")
	public int pageNo;
	
	@JSONField(name = "pageSize")
	public int pageSize;
	
	@JSONField(name = "totalPage")
	public int totalPage;
	@JSONField(name = "totalRecord")
	public int totalRecord;
	/**
	 * Unlike in LoanBaoList, the field keeps the name of its results key.
	 */
	@JSONField(name = "results")
	public List<LoanCredit> results;
}
