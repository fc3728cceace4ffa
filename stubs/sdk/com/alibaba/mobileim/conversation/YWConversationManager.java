package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.YWContact;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the conversations of the logged-in account, in memory. A conversation id is the type's name in
 * lower case, '_' and the other side's user id (see AccountUtils.getShortUserID).
 */
public class YWConversationManager implements IYWConversationService {

	private final List<YWConversation> conversations = new ArrayList<YWConversation>();
	private final List<IYWConversationListener> listeners = new ArrayList<IYWConversationListener>();

	public YWConversation getConversationByConversationId(String conversationId) {
		for (YWConversation conversation : conversations) {
			if (conversation.getConversationId().equals(conversationId)) {
				return conversation;
			}
		}
		return null;
	}

	@Override
	public YWConversation getConversationByUserId(String userId) {
		return getConversationByConversationId(conversationId(YWConversationType.P2P, userId));
	}

	@Override
	public void deleteConversation(YWConversation conversation) {
		if (conversations.remove(conversation)) {
			notifyChanged();
		}
	}

	/** Every message here is the user's own, so there is never anything unread to mark. */
	public void markReaded(YWConversation conversation) {
	}

	@Override
	public void addConversationListener(IYWConversationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeConversationListener(IYWConversationListener listener) {
		listeners.remove(listener);
	}

	/** The conversation with that user or service account (P2P or SHOP), made when there is none. */
	public YWConversation openConversation(YWConversationType type, String userId) {
		String id = conversationId(type, userId);
		YWConversation conversation = getConversationByConversationId(id);
		if (conversation == null) {
			YWContact contact = new YWContact(userId, WXAPI.getInstance().getAppKey());
			conversation = new YWConversation(id, type, new YWP2PConversationBody(contact));
			conversations.add(conversation);
			notifyChanged();
		}
		return conversation;
	}

	/** The conversations, latest first. */
	public List<YWConversation> getConversations() {
		List<YWConversation> sorted = new ArrayList<YWConversation>(conversations);
		Collections.sort(sorted, new Comparator<YWConversation>() {
			@Override
			public int compare(YWConversation a, YWConversation b) {
				return a.latestTime == b.latestTime ? 0 : (a.latestTime > b.latestTime ? -1 : 1);
			}
		});
		return sorted;
	}

	/** Forgets every conversation (another account logged in). */
	public void clear() {
		conversations.clear();
		notifyChanged();
	}

	void notifyChanged() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IYWConversationListener listener : new ArrayList<IYWConversationListener>(listeners)) {
					listener.onConversationsChanged();
				}
			}
		});
	}

	private static String conversationId(YWConversationType type, String userId) {
		return type.name().toLowerCase() + "_" + userId;
	}
}
