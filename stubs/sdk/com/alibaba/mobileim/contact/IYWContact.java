package com.alibaba.mobileim.contact;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a contact.
 */
public interface IYWContact {

	String getAppKey();

	String getAvatarPath();

	String getShowName();

	String getUserId();
}
