/*
 * Wraps a response whose data key holds one InvestBaoSuccessChinapnr object, so callers read that
 * object's fields through data.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.InvestBaoSuccessChinapnr;

public class InvestBaoSuccessChinapnrData {
	@JSONField(name = "data")
	public InvestBaoSuccessChinapnr data;
}
