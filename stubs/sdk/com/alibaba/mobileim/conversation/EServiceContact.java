package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a service account to chat with (a one-to-one conversation, see YWIMKit).
 */
public class EServiceContact {

	private final String userId;

	/** groupId picks among a service's staff groups; the stand-in's services have one, so it is not kept. */
	public EServiceContact(String userId, int groupId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
