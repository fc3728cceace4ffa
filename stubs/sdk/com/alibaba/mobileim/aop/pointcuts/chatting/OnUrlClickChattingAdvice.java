package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a click on a link in a text message; false lets the screen open it.
 */
public interface OnUrlClickChattingAdvice {

	boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation);
}
