/*
 * Wraps a response whose data key holds a single ManagementFee object.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.ManagementFee;

public class ManagementFeeData{
	@JSONField(name = "data")
	public ManagementFee data;
}
