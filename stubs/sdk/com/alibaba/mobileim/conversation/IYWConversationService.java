package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the logged-in account's conversations.
 */
public interface IYWConversationService {

	/** The one-to-one conversation with that user, or null when there is none. */
	YWConversation getConversationByUserId(String userId);

	void deleteConversation(YWConversation conversation);

	void addConversationListener(IYWConversationListener listener);

	void removeConversationListener(IYWConversationListener listener);
}
