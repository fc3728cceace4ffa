package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * kinds of conversation.
 */
public enum YWConversationType {
	P2P, Tribe, SHOP, Custom
}
