package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the reply bar's fast-reply and record buttons: their images (0: no button) and clicks (true: handled).
 */
public interface CustomChattingReplyBarItemAdvice2 {

	int getFastReplyResId(YWConversation conversation);

	boolean onFastReplyClick(Fragment fragment, YWConversation conversation);

	int getRecordResId(YWConversation conversation);

	boolean onRecordItemClick(Fragment fragment, YWConversation conversation);
}
