/*
 * Device helpers: open the dialer with a number, read this package's version name, and read a
 * whole assets text file as UTF-8.
 */
package com.belriza.kpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceUtils {

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void startDial(Context context, String phone) {
		// ACTION_DIAL only shows the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string instead of throwing when the package cannot be found.
			return "";
		}
	}

	/**
	 * 读取 assets 下的文本文件（UTF-8），失败返回 null
	 */
	public static String readAssetsFileString(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1, holding the whole file in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding after all bytes are collected keeps multi-byte UTF-8 characters from being
			// split at chunk borders.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
