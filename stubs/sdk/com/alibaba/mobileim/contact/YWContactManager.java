package com.alibaba.mobileim.contact;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * holds the app's profile callback.
 */
public class YWContactManager {

	private IYWContactProfileCallback contactProfileCallback;

	public void setContactProfileCallback(IYWContactProfileCallback callback) {
		contactProfileCallback = callback;
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return contactProfileCallback;
	}
}
