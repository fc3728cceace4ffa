package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the push service's client API (no push service here): keeps the alias in memory and
 * answers on the main thread; nothing is registered anywhere and no message ever arrives.
 */
public class JPushInterface {

	private static boolean debugMode;
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * init only logs here; the real SDK starts its push service.
	 */
	public static void init(Context context) {
		if (debugMode) {
			Log.d("PushStandIn", "init " + context.getPackageName());
		}
	}

	/** Keeps the alias and answers gotResult(0, alias, tags) on the main thread. */
	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		alias = newAlias;
		if (debugMode) {
			Log.d("PushStandIn", "alias " + alias);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Set<String> tags = Collections.emptySet();
					callback.gotResult(0, newAlias, tags);
				}
			});
		}
	}
}
