package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a conversation with one contact (a user, or a service account for SHOP conversations).
 */
public class YWP2PConversationBody extends YWConversationBody {

	private final IYWContact contact;

	YWP2PConversationBody(IYWContact contact) {
		this.contact = contact;
	}

	public IYWContact getContact() {
		return contact;
	}
}
