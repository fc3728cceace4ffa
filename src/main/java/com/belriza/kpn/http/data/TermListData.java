/*
 * Wraps a response whose data key holds a list of Term entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Term;

import java.util.List;

public class TermListData {

	@JSONField(name = "data")
	public List<Term> data;
}
