package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the heads and names of the conversation list's rows: a head image path (a local file; empty: none),
 * default and group head resources (0: the list's own) and a name (null: the list's own).
 */
public interface CustomConversationAdvice {

	String getConversationHeadPath(Fragment fragment, YWConversation conversation);

	int getConversationDefaultHead(Fragment fragment, YWConversation conversation);

	String getConversationName(Fragment fragment, YWConversation conversation);

	int getTribeConversationHead(Fragment fragment, YWConversation conversation);
}
