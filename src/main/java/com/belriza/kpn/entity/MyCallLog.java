/*
 * Carries one call log row, with the date as a long plus a separate dateformat string, unlike the
 * text date in CallLogBean.
 */
package com.belriza.kpn.entity;

import java.io.Serializable;

public class MyCallLog implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public int count;
	public String number;
	public String name;
	public int type;
	public long date;
	public long duration;
	public String dateformat;
}
