package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * what a conversation is with.
 */
public abstract class YWConversationBody {
}
