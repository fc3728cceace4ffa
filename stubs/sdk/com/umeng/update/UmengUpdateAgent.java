package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the app-update client (no update service here): a check finds no update, so nothing
 * is shown.
 */
public class UmengUpdateAgent {

	/** No download ever happens, so the network choice changes nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Finds no newer version (there is no update service), so the user sees nothing. */
	public static void update(Context context) {
	}
}
