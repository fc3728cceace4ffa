package com.alibaba.mobileim.aop.pointcuts.chatting;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the chatting screen's background (0: none).
 */
public interface CustomChattingBackgroundAdvice {

	int getChattingBackgroundResId();
}
