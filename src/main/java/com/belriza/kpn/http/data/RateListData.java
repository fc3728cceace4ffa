/*
 * Wraps a response whose data key holds a list of Rate entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Rate;

import java.util.List;

public class RateListData {
	@JSONField(name = "data")
	public List<Rate> data;
}
