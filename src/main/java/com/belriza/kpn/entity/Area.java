/*
 * Smallest level of the address tree: an area name read from JSON key s.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Area {
	@JSONField(name="s")
	public String name;
}
