/*
 * Builds a chat screen in code for the conversation opened from the fragment's arguments
 * (conversation type and the other side's user id): a title, a scrolling column of message rows, a
 * hidden panel of reply-bar items, and a reply bar. It registers itself as a conversation listener
 * once the views exist and removes itself in onDestroyView. Each change rebuilds every message row
 * and then posts a scroll to the bottom. The send button sends only trimmed, non-empty input, as a
 * text message, and then clears the field.
 */
package com.alibaba.mobileim.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a chat, views built in code. It asks the advices registered for Pointcut.CHATTING for its title,
 * background, reply-bar buttons, bubbles and custom message views, and passes clicks to them.
 */
public class ChattingFragment extends Fragment implements IYWConversationListener {

	private YWConversation conversation;
	private LinearLayout messageList;
	private ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		Bundle args = getArguments();
		conversation = WXAPI.getInstance().getConversationManager().openConversation(
				YWConversationType.valueOf(args.getString(ChattingActivity.EXTRA_CONVERSATION_TYPE)),
				args.getString(ChattingActivity.EXTRA_USER_ID));
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);

		CustomChattingTitleAdvice titleAdvice = advice(CustomChattingTitleAdvice.class);
		View title = titleAdvice == null ? null : titleAdvice.getCustomTitleView(this, context, inflater, conversation);
		if (title == null) {
			title = ConversationListFragment.titleText(context, ConversationListFragment.defaultName(conversation));
		}
		root.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		scrollView = new ScrollView(context);
		CustomChattingBackgroundAdvice backgroundAdvice = advice(CustomChattingBackgroundAdvice.class);
		if (backgroundAdvice != null && backgroundAdvice.getChattingBackgroundResId() != 0) {
			scrollView.setBackgroundResource(backgroundAdvice.getChattingBackgroundResId());
		}
		messageList = new LinearLayout(context);
		messageList.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(messageList);
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		final LinearLayout itemPanel = new LinearLayout(context);
		itemPanel.setVisibility(View.GONE);
		root.addView(itemPanel);
		root.addView(createReplyBar(context, itemPanel));

		WXAPI.getInstance().getConversationManager().addConversationListener(this);
		showMessages();
		return root;
	}

	@Override
	public void onDestroyView() {
		WXAPI.getInstance().getConversationManager().removeConversationListener(this);
		super.onDestroyView();
	}

	@Override
	public void onConversationsChanged() {
		if (getActivity() != null) {
			showMessages();
		}
	}

	private <T> T advice(Class<T> type) {
		return AdviceBinder.getAdvice(Pointcut.CHATTING, type);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** Record button, input, fast-reply button, "+" for the advice's items, send button. */
	private View createReplyBar(Context context, final LinearLayout itemPanel) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFFFFFFFF);
		final CustomChattingReplyBarItemAdvice2 buttonAdvice = advice(CustomChattingReplyBarItemAdvice2.class);
		if (buttonAdvice != null && buttonAdvice.getRecordResId(conversation) != 0) {
			bar.addView(imageButton(context, buttonAdvice.getRecordResId(conversation), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No voice messages here: the advice's handling is all there is.
					buttonAdvice.onRecordItemClick(ChattingFragment.this, conversation);
				}
			}));
		}
		final EditText input = new EditText(context);
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		if (buttonAdvice != null && buttonAdvice.getFastReplyResId(conversation) != 0) {
			bar.addView(imageButton(context, buttonAdvice.getFastReplyResId(conversation), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No face panel here: the advice's handling is all there is.
					buttonAdvice.onFastReplyClick(ChattingFragment.this, conversation);
				}
			}));
		}
		final CustomChattingReplyBarItemAdvice itemAdvice = advice(CustomChattingReplyBarItemAdvice.class);
		List<ReplyBarItem> items = itemAdvice == null ? null : itemAdvice.getReplybarItems(this, conversation);
		if (items != null && !items.isEmpty()) {
			for (final ReplyBarItem item : items) {
				LinearLayout itemView = new LinearLayout(context);
				itemView.setOrientation(LinearLayout.VERTICAL);
				itemView.setGravity(Gravity.CENTER_HORIZONTAL);
				itemView.setPadding(dp(12), dp(8), dp(12), dp(8));
				if (item.getItemImageRes() != 0) {
					ImageView image = new ImageView(context);
					image.setImageResource(item.getItemImageRes());
					itemView.addView(image, dp(48), dp(48));
				}
				TextView label = new TextView(context);
				label.setText(item.getItemLabel());
				itemView.addView(label);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemPanel.setVisibility(View.GONE);
						itemAdvice.onReplyBarItemClick(ChattingFragment.this, item, conversation);
					}
				});
				itemPanel.addView(itemView);
			}
			Button more = new Button(context);
			more.setText("+");
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPanel.setVisibility(itemPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			bar.addView(more);
		}
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 120, null);
					input.setText("");
				}
			}
		});
		bar.addView(send);
		return bar;
	}

	private ImageView imageButton(Context context, int resId, View.OnClickListener listener) {
		ImageView button = new ImageView(context);
		button.setImageResource(resId);
		button.setPadding(dp(4), dp(4), dp(4), dp(4));
		button.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
		button.setOnClickListener(listener);
		return button;
	}

	/** One row per message: one's own on the right, the other side's on the left. */
	private void showMessages() {
		Context context = getActivity();
		messageList.removeAllViews();
		CustomChattingBubbleStyleAdvice bubbleAdvice = advice(CustomChattingBubbleStyleAdvice.class);
		CustomMessageAdvice viewAdvice = advice(CustomMessageAdvice.class);
		for (final YWMessage message : conversation.getMessages()) {
			boolean own = TextUtils.equals(message.getAuthorId(), WXAPI.getInstance().getLoginUserId());
			View view = null;
			if (viewAdvice != null && message.getSubType() == YWMessage.SUB_MSG_CUSTOM) {
				view = viewAdvice.getCustomMessageView(this, message);
			} else if (viewAdvice != null && message.getSubType() == YWMessage.SUB_MSG_GEO) {
				view = viewAdvice.getCustomGeoMessageView(this, message);
			}
			if (view == null) {
				TextView text = new TextView(context);
				text.setText(message.getSubType() == YWMessage.SUB_MSG_TEXT ? message.getMessageBody().getContent()
						: message.getMessageBody().getSummary());
				text.setTextColor(0xFF333333);
				int background = bubbleAdvice == null ? 0 : (own ? bubbleAdvice.getRightTextMsgBackgroundResId()
						: bubbleAdvice.getLeftTextMsgBackgroundResId());
				if (background != 0) {
					text.setBackgroundResource(background);
				}
				text.setPadding(dp(12), dp(8), dp(12), dp(8));
				view = text;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMessageClick(message);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return onMessageLongClick(message);
				}
			});
			LinearLayout row = new LinearLayout(context);
			row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
			row.setPadding(dp(10), dp(6), dp(10), dp(6));
			row.addView(view);
			messageList.addView(row);
		}
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	private void onMessageClick(YWMessage message) {
		CustomMessageClickAdvice clickAdvice = advice(CustomMessageClickAdvice.class);
		if (clickAdvice != null && clickAdvice.onMessageClick(this, message)) {
			return;
		}
		if (message.getSubType() == YWMessage.SUB_MSG_CUSTOM) {
			if (clickAdvice != null) {
				clickAdvice.onCustomMessageClick(this, message);
			}
		} else if (message.getSubType() == YWMessage.SUB_MSG_GEO) {
			if (clickAdvice != null) {
				clickAdvice.onGeoMessageClick(this, message);
			}
		} else {
			Matcher matcher = Patterns.WEB_URL.matcher(message.getMessageBody().getContent());
			if (matcher.find()) {
				String url = matcher.group();
				OnUrlClickChattingAdvice urlAdvice = advice(OnUrlClickChattingAdvice.class);
				if (urlAdvice == null || !urlAdvice.onUrlClick(this, message, url, conversation)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
					} catch (ActivityNotFoundException e) {
						// nothing on the device opens web pages
					}
				}
			}
		}
	}

	private boolean onMessageLongClick(YWMessage message) {
		CustomMessageClickAdvice clickAdvice = advice(CustomMessageClickAdvice.class);
		if (clickAdvice == null) {
			return false;
		}
		if (clickAdvice.onMessageLongClick(this, message)) {
			return true;
		}
		if (message.getSubType() == YWMessage.SUB_MSG_CUSTOM) {
			clickAdvice.onCustomMessageLongClick(this, message);
			return true;
		} else if (message.getSubType() == YWMessage.SUB_MSG_GEO) {
			clickAdvice.onGeoMessageLongClick(this, message);
			return true;
		}
		return false;
	}
}
