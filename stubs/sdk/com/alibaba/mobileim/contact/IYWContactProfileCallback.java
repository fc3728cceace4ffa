package com.alibaba.mobileim.contact;

import android.content.Intent;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the app's source of names and heads for user ids.
 */
public interface IYWContactProfileCallback {

	IYWContact onFetchContactInfo(String userId);

	Intent onShowProfileActivity(String userId);
}
