package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * told on the main thread when a conversation is opened, deleted or gets or loses a message.
 */
public interface IYWConversationListener {

	void onConversationsChanged();
}
