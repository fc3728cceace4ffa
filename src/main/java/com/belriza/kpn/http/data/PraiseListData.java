/*
 * Serializable envelope whose "data" key holds one PraiseList page.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PraiseListData implements Serializable {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "data")
	public PraiseList data;
}
