package com.alibaba.mobileim.aop;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the screens whose look and clicks the app's advices customise.
 */
public enum Pointcut {
	/** The chatting screen (ui.ChattingActivity). */
	CHATTING,
	/** The conversation list (ui.ConversationListFragment). */
	CONVERSATION_LIST
}
