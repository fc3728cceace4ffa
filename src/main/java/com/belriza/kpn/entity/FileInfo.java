/*
 * Serializable file description with size, timestamp and upload path.
 */
package com.belriza.kpn.entity;

import java.io.Serializable;

public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long id;
	public String name;
	public String path;
	public long size;
	public long lastModified;
	public String uploadPath;
	
	/**
	 * Starts false for each new instance.
	 */
	public boolean isSelected = false;
}
