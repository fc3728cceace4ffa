/*
 * Groups a package name, a display label and a Drawable icon for one app, all as public fields.
 */
package com.belriza.kpn.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {
	public String pkgName;
	public String appLabel;
	public Drawable appIcon;
}
