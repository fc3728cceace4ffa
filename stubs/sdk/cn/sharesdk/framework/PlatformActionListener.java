package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the share and social sign-in SDK (no such service here): answers to a platform action.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
