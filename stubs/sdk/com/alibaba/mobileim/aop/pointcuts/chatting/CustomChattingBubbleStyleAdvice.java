package com.alibaba.mobileim.aop.pointcuts.chatting;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * message bubbles: backgrounds of the other side's (left) and one's own (right) messages, and round corners of pictures.
 */
public interface CustomChattingBubbleStyleAdvice {

	int getLeftImageMsgBackgroundResId();

	int getLeftTextMsgBackgroundResId();

	int getRightImageMsgBackgroundResId();

	int getRightTextMsgBackgroundResId();

	boolean needRoundChattingImage();

	float getRoundRadiusDps();
}
