/*
 * Serializable type with only a version id and no data fields.
 */
package com.belriza.kpn.entity;

import java.io.Serializable;

public class Debtor implements Serializable {

	private static final long serialVersionUID = 1L;

}
