/*
 * Serializable bank card record read from JSON, where the default flag arrives as an int.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BankCard implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * JSON key bankId fills the field bankCardId, so the two names differ.
	 */
	@JSONField(name = "bankId")
	public String 	bankCardId;
	@JSONField(name = "bankName")
	public String 	bankName;
	@JSONField(name = "bankCNName")
	public String 	bankCNName;
	@JSONField(name = "isDefault")
	public int		isDefault;
	
	/**
	 * Only the value 1 counts as default; 0, 2 or any other int gives false.
	 */
	public boolean isDefault() {
		return (this.isDefault == 1);
	}

}
