/*
 * Wraps a response whose data key holds a list of Diploma entries; data stays null if the key is
 * absent.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.Diploma;

import java.util.List;

public class DiplomaListData {
	@JSONField(name = "data")
	public List<Diploma> data;
}
