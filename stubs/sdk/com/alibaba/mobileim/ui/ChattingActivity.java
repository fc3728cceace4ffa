package com.alibaba.mobileim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.conversation.YWConversationType;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the chatting screen, holding a ChattingFragment. Extras: EXTRA_USER_ID (the other side's user id)
 * and EXTRA_CONVERSATION_TYPE (a YWConversationType name, P2P or SHOP).
 */
public class ChattingActivity extends FragmentActivity {

	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CONVERSATION_TYPE = "conversation_type";

	public static Intent createIntent(Context context, YWConversationType type, String userId) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra(EXTRA_USER_ID, userId);
		intent.putExtra(EXTRA_CONVERSATION_TYPE, type.name());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			ChattingFragment fragment = new ChattingFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
