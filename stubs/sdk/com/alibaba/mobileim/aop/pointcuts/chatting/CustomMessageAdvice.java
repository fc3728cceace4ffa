package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * views the app draws for its custom messages and for location messages (null: the screen's own).
 */
public interface CustomMessageAdvice {

	View getCustomMessageView(Fragment fragment, YWMessage message);

	View getCustomGeoMessageView(Fragment fragment, YWMessage message);
}
