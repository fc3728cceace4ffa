package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * logging in and out; the answer comes on the main thread.
 */
public interface IYWLoginService {

	void login(String userId, String password, IWxCallback callback);

	void logout(IWxCallback callback);
}
