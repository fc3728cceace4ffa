/*
 * Middle level of the address tree: a city name under key n and its areas under key a.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class City {
	@JSONField(name="n")
	public String         name;
	@JSONField(name="a")
	public List<Area>	  areaList;
}
