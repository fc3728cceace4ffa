package com.alibaba.mobileim.channel.util;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * account ids. A conversation id is a type prefix, '_', and the other side's user id.
 */
public class AccountUtils {

	/** The user id in a conversation id: what follows the prefix. */
	public static String getShortUserID(String longUserId) {
		int separator = longUserId.indexOf('_');
		return separator < 0 ? longUserId : longUserId.substring(separator + 1);
	}
}
