package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a conversation and its messages.
 */
public class YWConversation {

	private final String conversationId;
	private final YWConversationType conversationType;
	private final YWConversationBody conversationBody;
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	private final MessageSender messageSender = new MessageSender();
	private final MessageLoader messageLoader = new MessageLoader();
	long latestTime = System.currentTimeMillis();

	YWConversation(String conversationId, YWConversationType conversationType, YWConversationBody conversationBody) {
		this.conversationId = conversationId;
		this.conversationType = conversationType;
		this.conversationBody = conversationBody;
	}

	public String getConversationId() {
		return conversationId;
	}

	public YWConversationType getConversationType() {
		return conversationType;
	}

	public YWConversationBody getConversationBody() {
		return conversationBody;
	}

	/** The messages, oldest first. */
	public List<YWMessage> getMessages() {
		return messages;
	}

	public MessageSender getMessageSender() {
		return messageSender;
	}

	public MessageLoader getMessageLoader() {
		return messageLoader;
	}

	public class MessageSender {

		/**
		 * Adds the message to this conversation as the logged-in user's (nothing leaves the device;
		 * the timeout has nothing to wait for) and answers onSuccess(message) on the main thread.
		 */
		public void sendMessage(final YWMessage message, long timeoutSeconds, final IWxCallback callback) {
			message.conversationId = conversationId;
			message.authorId = WXAPI.getInstance().getLoginUserId();
			messages.add(message);
			latestTime = System.currentTimeMillis();
			WXAPI.getInstance().getConversationManager().notifyChanged();
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(message);
					}
				});
			}
		}
	}

	public class MessageLoader {

		public void deleteMessage(YWMessage message) {
			if (messages.remove(message)) {
				WXAPI.getInstance().getConversationManager().notifyChanged();
			}
		}
	}
}
