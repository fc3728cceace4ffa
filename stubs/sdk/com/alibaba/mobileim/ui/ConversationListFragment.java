/*
 * Lists the conversations the conversation manager holds, one row each with a head image, a name
 * and the last message's summary. It rebuilds every row whenever onConversationsChanged is called.
 * A row click first tells the click advice, then opens ChattingActivity, but only for
 * person-to-person conversations. A long click shows the advice's menu when the advice gives a
 * non-empty one, and otherwise is not consumed. defaultName and titleText are also used by
 * ChattingFragment.
 */
package com.alibaba.mobileim.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice2;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the list of the logged-in account's conversations, views built in code; it follows changes. It asks
 * the advices registered for Pointcut.CONVERSATION_LIST for its title bar, heads and names, and
 * passes clicks to them; a click then opens the chat.
 */
public class ConversationListFragment extends Fragment implements IYWConversationListener {

	private LinearLayout list;
	private View titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		CustomConversationTitleBarAdvice titleAdvice = AdviceBinder.getAdvice(Pointcut.CONVERSATION_LIST,
				CustomConversationTitleBarAdvice.class);
		titleView = titleAdvice == null ? null : titleAdvice.getCustomConversationListTitle(this, context, inflater);
		if (titleView == null) {
			titleView = titleText(context, "消息");
		}
		root.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ScrollView scrollView = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		showConversations();
		return root;
	}

	@Override
	public void onConversationsChanged() {
		if (getActivity() != null) {
			showConversations();
		}
	}

	private void showConversations() {
		Context context = getActivity();
		float density = getResources().getDisplayMetrics().density;
		final CustomConversationAdvice headAdvice = AdviceBinder.getAdvice(Pointcut.CONVERSATION_LIST,
				CustomConversationAdvice.class);
		final CustomConversationAdvice2 clickAdvice = AdviceBinder.getAdvice(Pointcut.CONVERSATION_LIST,
				CustomConversationAdvice2.class);
		CustomConversationTitleBarAdvice titleAdvice = AdviceBinder.getAdvice(Pointcut.CONVERSATION_LIST,
				CustomConversationTitleBarAdvice.class);
		list.removeAllViews();
		for (final YWConversation conversation : WXAPI.getInstance().getConversationManager().getConversations()) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));

			ImageView head = new ImageView(context);
			String headPath = headAdvice == null ? null : headAdvice.getConversationHeadPath(this, conversation);
			int headRes = headAdvice == null ? 0 : (conversation.getConversationType() == YWConversationType.Tribe
					? headAdvice.getTribeConversationHead(this, conversation)
					: headAdvice.getConversationDefaultHead(this, conversation));
			if (!TextUtils.isEmpty(headPath) && new File(headPath).isFile()) {
				head.setImageBitmap(BitmapFactory.decodeFile(headPath));
			} else if (headRes != 0) {
				head.setImageResource(headRes);
			} else {
				head.setBackgroundColor(0xFF9EB8D0);
			}
			row.addView(head, (int) (44 * density), (int) (44 * density));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (10 * density), 0, 0, 0);
			TextView name = new TextView(context);
			String customName = headAdvice == null ? null : headAdvice.getConversationName(this, conversation);
			name.setText(customName != null ? customName : defaultName(conversation));
			name.setTextColor(0xFF222222);
			name.setTextSize(16);
			texts.addView(name);
			List<YWMessage> messages = conversation.getMessages();
			if (!messages.isEmpty()) {
				TextView summary = new TextView(context);
				summary.setText(messages.get(messages.size() - 1).getMessageBody().getSummary());
				summary.setTextColor(0xFF888888);
				summary.setSingleLine(true);
				texts.addView(summary);
			}
			row.addView(texts);

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickAdvice != null) {
						clickAdvice.onConversationItemClick(ConversationListFragment.this, conversation);
					}
					if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
						startActivity(ChattingActivity.createIntent(getActivity(), conversation.getConversationType(),
								((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId()));
					}
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final List<String> menu = clickAdvice == null ? null
							: clickAdvice.getLongClickMenuList(ConversationListFragment.this, conversation);
					if (menu == null || menu.isEmpty()) {
						return false;
					}
					new AlertDialog.Builder(getActivity()).setItems(menu.toArray(new String[menu.size()]),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									clickAdvice.onConversationItemLongClick(ConversationListFragment.this, conversation,
											menu.get(which));
								}
							}).show();
					return true;
				}
			});
			list.addView(row);
		}
		// The list is in memory, so nothing is ever loading.
		if (titleAdvice != null) {
			titleAdvice.setCustomTitleProgressBar(this, titleView, false);
		}
	}

	/** The other side's name from the app's profile callback, else its user id. */
	static String defaultName(YWConversation conversation) {
		if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
			String userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
			IYWContactProfileCallback callback = WXAPI.getInstance().getContactProfileCallback();
			IYWContact contact = callback == null ? null : callback.onFetchContactInfo(userId);
			return contact != null && !TextUtils.isEmpty(contact.getShowName()) ? contact.getShowName() : userId;
		}
		return AccountUtils.getShortUserID(conversation.getConversationId());
	}

	/** A plain title bar. */
	static TextView titleText(Context context, String text) {
		TextView title = new TextView(context);
		title.setText(text);
		title.setTextSize(18);
		title.setTextColor(0xFFFFFFFF);
		title.setBackgroundColor(0xFF2D8CF0);
		title.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		title.setPadding(padding, padding, padding, padding);
		return title;
	}
}
