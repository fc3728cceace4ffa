/*
 * Holds one page of LoanBao entries plus the page number, page size, page total and record total,
 * all filled from the named keys.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.LoanBao;

import java.util.List;

public class LoanBaoList{
	@JSONField(name = "pageNo")
	public int pageNo;
	
	@JSONField(name = "pageSize")
	public int pageSize;
	@JSONField(name = "totalPage")
	public int totalPage;
	@JSONField(name = "totalRecord")
	public int totalRecord;
	/**
	 * The results key lands in the field loans, which stays null if the key is absent.
	 */
	@JSONField(name = "results")
	public List<LoanBao> loans;
}
