package com.alibaba.mobileim.contact;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a contact as the IM knows it: only its id, since the stand-in keeps no profiles (names and heads
 * come from the app's IYWContactProfileCallback).
 */
public class YWContact implements IYWContact {

	private final String userId;
	private final String appKey;

	public YWContact(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAvatarPath() {
		return null;
	}

	@Override
	public String getShowName() {
		return null;
	}

	@Override
	public String getUserId() {
		return userId;
	}
}
