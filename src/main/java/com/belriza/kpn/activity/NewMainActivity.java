package com.belriza.kpn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;

/**
 * The main screen under the name the other screens start: MainActivity's five-tab host, with the
 * tab switches they call and the IM conversation listener set up after the IM login.
 */
public class NewMainActivity extends MainActivity {

	/**
	 * The last created main screen, for the screens that switch its tab or start its IM listener.
	 */
	public static NewMainActivity instance;

	/**
	 * Static, as the IM login may end before any main screen exists (a login from the unlock
	 * screen); the listener then serves whichever main screen is shown.
	 */
	private static final IYWConversationListener conversationListener = new IYWConversationListener() {
		@Override
		public void onConversationsChanged() {
			// The message tab's list, once shown, follows the account's conversations.
			Fragment messageFragment = instance == null ? null : instance.getSupportFragmentManager().findFragmentByTag("message");
			// Covers both a missing fragment and a message tab that does not listen.
			if (messageFragment instanceof IYWConversationListener) {
				((IYWConversationListener) messageFragment).onConversationsChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every create, so the latest main screen wins. The listener reads it at call time,
		// not when it is added.
		instance = this;
	}

	/**
	 * Other screens call this to select the home tab.
	 */
	public void setLoanTab() {
		setHomeChecked();
	}

	public void setInvestTab() {
		setInvestChecked();
	}

	/**
	 * Called after the IM login: listens to the logged-in account's conversations.
	 */
	public static void initConversationServiceAndListener() {
		IYWConversationService conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
		// The same static listener object is added on every call.
		conversationService.addConversationListener(conversationListener);
	}
}
