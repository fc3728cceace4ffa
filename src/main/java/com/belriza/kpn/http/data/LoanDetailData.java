/*
 * Envelope whose "data" key holds one LoanDetail entity.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.LoanDetail;

public class LoanDetailData {
	@JSONField(name = "data")
	public LoanDetail data;
}
