package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a conversation the app defines itself. The stand-in is given none, so none is ever made.
 */
public class YWCustomConversationBody extends YWConversationBody {

	private final String identity;

	YWCustomConversationBody(String identity) {
		this.identity = identity;
	}

	public String getIdentity() {
		return identity;
	}
}
