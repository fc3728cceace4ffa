/*
 * Wraps a response whose data key holds one page of entries as a LoanCreditList.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LoanCreditData {
	@JSONField(name = "data")
	public LoanCreditList data;
}
