package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the extra buttons of the reply bar and their clicks.
 */
public interface CustomChattingReplyBarItemAdvice {

	List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation);

	void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation);
}
