package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push service's client API (no push service here): answer to setAlias.
 */
public interface TagAliasCallback {

	/** responseCode 0 means the alias and tags were kept. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
