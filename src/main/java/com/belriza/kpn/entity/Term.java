/*
 * Pairs an int timeLimit, which defaults to 0 when absent, with its desc; TermListData holds a
 * list of these.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Term {
	@JSONField(name = "timeLimit")
	public int timeLimit;
	@JSONField(name = "desc")
	public String desc;
}
