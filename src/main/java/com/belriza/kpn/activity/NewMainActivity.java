package com.belriza.kpn.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.belriza.kpn.R;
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
			// A conversation opened or changed while another tab is shown marks the message tab;
			// showing that tab clears the mark (the list itself follows the changes).
			RadioButton radioMessage = (RadioButton) findViewById(R.id.message);
			if (!radioMessage.isChecked()) {
				radioMessage.setText(R.string.start_tab_message_new);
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		if (checkedId == R.id.message) {
			((RadioButton) findViewById(R.id.message)).setText(R.string.start_tab_message);
		}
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
