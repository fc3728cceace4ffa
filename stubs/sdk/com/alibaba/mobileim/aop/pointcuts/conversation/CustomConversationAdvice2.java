package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

import java.util.ArrayList;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * clicks on the conversation list's rows (the chat opens after onConversationItemClick) and the menu
 * a long click shows.
 */
public interface CustomConversationAdvice2 {

	void onConversationItemClick(Fragment fragment, YWConversation conversation);

	ArrayList<String> getLongClickMenuList(Fragment fragment, YWConversation conversation);

	void onConversationItemLongClick(Fragment fragment, YWConversation conversation, String clickMenuItem);
}
