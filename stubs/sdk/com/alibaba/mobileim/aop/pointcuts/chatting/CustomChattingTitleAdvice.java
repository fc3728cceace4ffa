package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the chatting screen's title bar (null: the screen's own).
 */
public interface CustomChattingTitleAdvice {

	View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation);
}
