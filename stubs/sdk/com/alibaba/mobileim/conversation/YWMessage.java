package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a message. Its conversation and author are set when it is sent.
 */
public class YWMessage {

	public static final int SUB_MSG_TEXT = 1;
	public static final int SUB_MSG_GEO = 2;
	public static final int SUB_MSG_CUSTOM = 3;

	private final int subType;
	private final YWMessageBody messageBody;
	String conversationId;
	String authorId;

	YWMessage(int subType, YWMessageBody messageBody) {
		this.subType = subType;
		this.messageBody = messageBody;
	}

	public int getSubType() {
		return subType;
	}

	public YWMessageBody getMessageBody() {
		return messageBody;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getAuthorId() {
		return authorId;
	}
}
