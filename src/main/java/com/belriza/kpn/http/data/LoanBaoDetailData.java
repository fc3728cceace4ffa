/*
 * Reads the data key into the field named date, which holds a LoanBaobao.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LoanBaoDetailData {
	@JSONField(name = "data")
	public LoanBaobao date;
}
