package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * clicks and long clicks on messages; onMessageClick and onMessageLongClick come first and return true when they handled it.
 */
public interface CustomMessageClickAdvice {

	void onCustomMessageClick(Fragment fragment, YWMessage message);

	void onCustomMessageLongClick(Fragment fragment, YWMessage message);

	void onGeoMessageClick(Fragment fragment, YWMessage message);

	void onGeoMessageLongClick(Fragment fragment, YWMessage message);

	boolean onMessageClick(Fragment fragment, YWMessage message);

	boolean onMessageLongClick(Fragment fragment, YWMessage message);
}
