/*
 * Envelope mapping the JSON array under "data" to a list of BankCard; the list is null if the key
 * is absent.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.BankCard;

import java.util.List;

public class BankCardList {

	@JSONField(name = "data")
	public List<BankCard> data;
	
	public BankCardList() {
		super();
	}
	
}
