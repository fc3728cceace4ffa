package com.alibaba.mobileim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.YWConversationManager;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the IM's state: the app key, the logged-in account, the contact manager and the conversations.
 */
public class WXAPI implements IYWLoginService {

	private static final WXAPI instance = new WXAPI();

	private Context context;
	private String appKey;
	private String loginUserId;
	private String lastUserId;
	private final YWContactManager contactManager = new YWContactManager();
	private final YWConversationManager conversationManager = new YWConversationManager();

	public static WXAPI getInstance() {
		return instance;
	}

	void init(Context context, String appKey) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
	}

	public Context getContext() {
		return context;
	}

	public String getAppKey() {
		return appKey;
	}

	/** The logged-in user id, null when logged out. */
	public String getLoginUserId() {
		return loginUserId;
	}

	public YWContactManager getContactManager() {
		return contactManager;
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return contactManager.getContactProfileCallback();
	}

	/** There is no other app whose users could be looked up, so no such callback is ever set. */
	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return null;
	}

	/** The IM's own record of a user: only the id, since the stand-in keeps no profiles. */
	public IYWContact getWXIMContact(String userId) {
		return new YWContact(userId, appKey);
	}

	public YWConversationManager getConversationManager() {
		return conversationManager;
	}

	/**
	 * Logs the user in (there is no server to check the password with); an empty user id fails.
	 * Another user's login forgets the previous user's conversations.
	 */
	@Override
	public void login(final String userId, String password, final IWxCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(userId)) {
					if (callback != null) {
						callback.onError(1, "empty user id");
					}
					return;
				}
				if (!userId.equals(lastUserId)) {
					conversationManager.clear();
				}
				loginUserId = userId;
				lastUserId = userId;
				if (callback != null) {
					callback.onSuccess(userId);
				}
			}
		});
	}

	/** Logs out; the conversations stay for the same user's next login. */
	@Override
	public void logout(final IWxCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loginUserId = null;
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}
}
