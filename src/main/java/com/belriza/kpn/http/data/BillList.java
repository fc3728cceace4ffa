/*
 * One page of account bills: fastjson maps the "results" array into bills and fills the paging
 * counters alongside it. The int counters default to 0 when their keys are missing.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Bill;

import java.util.List;

public class BillList {

	@JSONField(name = "totalRecord")
	public int totalRecord;

	@JSONField(name = "pageSize")
	public int pageSize;

	@JSONField(name = "results")
	public List<Bill> bills;
	@JSONField(name = "pageNo")
	public int pageNo;

	@JSONField(name = "totalPage")
	public int totalPage;

	public BillList() {
		super();
	}
}
