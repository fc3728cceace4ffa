package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the conversation list's title bar (null: the list's own) and its busy indicator.
 */
public interface CustomConversationTitleBarAdvice {

	View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater);

	void setCustomTitleProgressBar(Fragment fragment, View customTitleView, boolean isVisible);
}
