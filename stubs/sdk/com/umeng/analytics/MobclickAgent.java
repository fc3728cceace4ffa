package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the usage-analytics client (no analytics service here): page resumes and pauses are
 * accepted and nothing is recorded or sent.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
