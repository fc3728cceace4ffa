/*
 * Carries one SMS thread row: thread id, address, name, date, message count, body, read and type,
 * mostly as text.
 */
package com.belriza.kpn.entity;

import java.io.Serializable;

public class SMSBean implements Serializable {
	public String thread_id;
	public String address;
	public String name;
	/**
	 * This is a boxed Long, so date can be null, and unboxing it then throws a
	 * NullPointerException.
	 */
	public Long date;
	public String msg_count;
	public String body;
	public String read;
	public String type;

}
