package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.ui.ChattingActivity;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the app's handle on the IM, usable as soon as it is made.
 */
public class YWIMKit {

	public YWIMKit(Context context, String appKey) {
		WXAPI.getInstance().init(context, appKey);
	}

	/** The core: its contact manager holds the app's profile callback. */
	public WXAPI getIMCore() {
		return WXAPI.getInstance();
	}

	/** The logged-in account; the stand-in keeps one, in the core. */
	public WXAPI getAccount() {
		return WXAPI.getInstance();
	}

	public IYWLoginService getLoginService() {
		return WXAPI.getInstance();
	}

	public IYWConversationService getConversationService() {
		return WXAPI.getInstance().getConversationManager();
	}

	/**
	 * Opens the chat with a service account: a one-to-one (P2P) conversation with that account, as the app's chatting
	 * advice expects (its title and friendship check single out the service account among P2P conversations).
	 */
	public Intent getChattingActivityIntent(EServiceContact contact) {
		return ChattingActivity.createIntent(WXAPI.getInstance().getContext(), YWConversationType.P2P, contact.getUserId());
	}

	/** Opens the one-to-one chat with a user. */
	public Intent getChattingActivityIntent(String userId) {
		return ChattingActivity.createIntent(WXAPI.getInstance().getContext(), YWConversationType.P2P, userId);
	}
}
