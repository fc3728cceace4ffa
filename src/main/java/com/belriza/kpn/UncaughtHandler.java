/*
 * Handles crashes for the whole process. For any non-null throwable, it shows a toast from a new
 * looper thread, waits two seconds so the toast can appear, and then finishes all activities and
 * kills the process through KaopuniaoApp. Only a null throwable, when a prior handler exists, is
 * passed on to that handler.
 */
package com.belriza.kpn;

import android.os.Looper;

import com.belriza.kpn.utils.UIUtils;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	public UncaughtHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			KaopuniaoApp.getInstance().finishActivity();
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			public void run() {
				Looper.prepare();
				UIUtils.showToast(R.string.exception_toast);
				Looper.loop();
			}
		}.start();
		return true;
	}
}
