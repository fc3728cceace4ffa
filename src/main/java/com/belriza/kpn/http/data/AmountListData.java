/*
 * Wraps a response whose data key holds a list of Amount entries; data stays null if the key is
 * missing.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Amount;

import java.util.List;

public class AmountListData {
	@JSONField(name = "data")
	public List<Amount> data;

}
