/*
 * Serializable name and phone pair, with no JSON key annotations.
 */
package com.belriza.kpn.entity;

import java.io.Serializable;

public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String phone;

}
