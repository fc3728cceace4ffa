/*
 * Carries one call log row: id, count, phone, name and type, with the date kept as text and the
 * duration as a long.
 */
package com.belriza.kpn.entity;

import java.io.Serializable;

public class CallLogBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int count;
	public String phone;
	public String name;
	public int type;
	public String date;
	public long duration;
}
