/*
 * Account balance amounts, all held as strings.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Balance {

	@JSONField(name = "availableValue")
	public String availableValue;
	@JSONField(name = "freezeValue")
	public String freezeValue;
	@JSONField(name = "balanceValue")
	public String balanceValue;

	/**
	 * A second set keyed by capitalised names; fastjson fills whichever set the reply contains and
	 * leaves the other null.
	 */
	@JSONField(name = "AcctBal")
	public String AcctBal;
	@JSONField(name = "AvlBal")
	public String AvlBal;
	@JSONField(name = "FrzBal")
	public String FrzBal;

	public Balance() {
		super();
	}
}
