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

	private IYWConversationService conversationService;

	private IYWConversationListener conversationListener = new IYWConversationListener() {
		@Override
		public void onConversationsChanged() {
			// The message tab's list, once shown, follows the account's conversations.
			Fragment messageFragment = getSupportFragmentManager().findFragmentByTag("message");
			if (messageFragment instanceof IYWConversationListener) {
				((IYWConversationListener) messageFragment).onConversationsChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (conversationService != null) {
			conversationService.removeConversationListener(conversationListener);
		}
		super.onDestroy();
	}

	public void setLoanTab() {
		setHomeChecked();
	}

	public void setInvestTab() {
		setInvestChecked();
	}

	/**
	 * Called after the IM login: listens to the logged-in account's conversations.
	 */
	public void initConversationServiceAndListener() {
		conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
		conversationService.addConversationListener(conversationListener);
	}
}
