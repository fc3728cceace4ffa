package com.alibaba.mobileim.contact;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * names and heads of users of other apps.
 */
public interface IYWCrossContactProfileCallback {

	IYWContact onFetchContactInfo(String userId, String appKey);
}
