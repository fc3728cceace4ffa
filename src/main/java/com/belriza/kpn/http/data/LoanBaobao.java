/*
 * Splits a detail response into the bao details and the tender part, read from the keys bao and
 * tender.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.LoanBaoDetail;
import com.belriza.kpn.entity.LoanBaoDetailTender;

public class LoanBaobao {
	@JSONField(name = "bao")
	public LoanBaoDetail bao ;
	@JSONField(name = "tender")
	public LoanBaoDetailTender tender;
}
