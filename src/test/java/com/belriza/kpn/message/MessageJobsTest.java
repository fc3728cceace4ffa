/*
 * Drives the messaging screens under Robolectric with StubServers and the WXAPI IM layer: signing
 * in and out, customer-service chats, friend invitations, the friend list and chat titles. Tests
 * sign in through signInToIm, reach screens by starting them or through the message tab of
 * NewMainActivity.instance, click views found by their text, and poll with waitUntil before
 * asserting. The view helpers flatten a view tree depth-first with all; texts, clickText,
 * longClickText and send search that flat list. The conversation manager is cleared before each
 * test.
 */
package com.belriza.kpn.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.ui.ChattingActivity;
import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.loan.AuthInfoActivity;
import com.belriza.kpn.activity.message.FriendListActivity;
import com.belriza.kpn.activity.setting.SettingActivity;
import com.belriza.kpn.activity.user.MarkFriendActivity;
import com.belriza.kpn.activity.user.UserInfoActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.server.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The messaging jobs through the real screens, against the server stand-in and the IM stand-in.
 */
public class MessageJobsTest extends AppTestCase {

	/**
	 * Account names for StubServers: ME signs in, BOB and CAROL send invitations to ME.
	 */
	private static final String ME = "13900000001";
	private static final String BOB = "13900000002";
	private static final String CAROL = "13900000003";

	@Before
	public void forgetConversations() {
		// The IM stand-in lives as long as the JVM; the ids of a reset server come again.
		WXAPI.getInstance().getConversationManager().clear();
	}

	@Test
	public void signInLogsIntoImAndServiceChatsListInMessageTab() throws Exception {
		signInToIm();
		// The IM login id is the user's friendIdBaichuan.
		assertEquals(app.user.friendIdBaichuan, WXAPI.getInstance().getLoginUserId());

		// customer service from the ID-pictures screen and from my loans
		AuthInfoActivity auth = start(AuthInfoActivity.class);
		// The right button of the ID-pictures screen opens a chat with customer service.
		click(auth, R.id.right_btn);
		Activity chat = follow(auth, ChattingActivity.class);
		settle(300);
		assertEquals("靠谱鸟客服", text(chat, R.id.title));
		send(chat, "请问怎么传身份证");
		// Searches every shown text of the chat's content view for the sent message.
		assertTrue(texts(chat.findViewById(android.R.id.content)).contains("请问怎么传身份证"));

		MyLoanActivity loans = start(MyLoanActivity.class);
		click(loans, R.id.right_btn);
		chat = follow(loans, ChattingActivity.class);
		settle(300);
		// an account the nickname request doesn't know keeps the title computed for it
		assertEquals("loanservice", text(chat, R.id.title));
		send(chat, "还款日是哪天");
		// a service account is no friend to check
		assertNull(ShadowDialog.getLatestDialog());

		// the message tab lists both, named through the app's contact callback, with the last message
		List<String> tab = messageTab();
		assertTrue(tab.toString(), tab.contains("在线客服"));
		assertTrue(tab.toString(), tab.contains("请问怎么传身份证"));
		assertTrue(tab.toString(), tab.contains("还款日是哪天"));
	}

	@Test
	public void acceptingInvitationsMakesFriendsInLetterSections() throws Exception {
		StubServers.addUser(BOB, "pass1234");
		// addUser returns the server id, used below to build the expected chat id.
		long carol = StubServers.addUser(CAROL, "pass1234");
		StubServers.setUser(BOB, "nickName", "鲍勃");
		StubServers.setUser(CAROL, "nickName", "Carol");
		signInToIm();
		// invite takes the sender, the receiver and the invitation message.
		StubServers.invite(BOB, ME, "我是鲍勃");
		StubServers.invite(CAROL, ME, "我是卡罗尔");

		FriendListActivity friends = openFriendList();
		// The invitation message shows in the friend list before it is accepted.
		assertTrue(texts(friends.findViewById(R.id.friend_listview)).contains("我是鲍勃"));
		accept(friends, "鲍勃");
		accept(friends, "Carol");
		// a name not starting with a letter goes under "#", first
		List<String> shown = texts(friends.findViewById(R.id.friend_listview));
		assertTrue(shown.toString(), shown.contains("已添加"));
		// Only the texts after the last occurrence of the added label are compared with the letter
		// sections.
		shown = shown.subList(shown.lastIndexOf("已添加") + 1, shown.size());
		assertEquals(Arrays.asList("#", "鲍勃", "C", "Carol"), shown);

		// a name opens the chat with that friend
		clickText(friends.findViewById(R.id.friend_listview), "Carol");
		Intent next = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
		// The chat is addressed by "kpn06" followed by the friend's server id.
		assertEquals("kpn06" + carol, next.getStringExtra(ChattingActivity.EXTRA_USER_ID));
	}

	@Test
	public void chatWithFriendTitleMessagesAndRemovedFriend() throws Exception {
		StubServers.addUser(BOB, "pass1234");
		StubServers.setUser(BOB, "nickName", "bob");
		signInToIm();
		StubServers.invite(BOB, ME, "hi");
		FriendListActivity friends = openFriendList();
		accept(friends, "bob");

		// nickname as title; the message sent shows in the chat and the message tab
		clickText(friends.findViewById(R.id.friend_listview), "bob");
		Activity chat = follow(friends, ChattingActivity.class);
		// The title comes in asynchronously, so it is polled.
		waitForTitle(chat, "bob");
		send(chat, "周末见");
		assertTrue(texts(chat.findViewById(android.R.id.content)).contains("周末见"));
		List<String> tab = messageTab();
		// No dialog: Bob counts as a friend when the chat is checked.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(tab.toString(), tab.contains("bob") && tab.contains("周末见"));

		// a message deleted from its long-click menu leaves the chat and the list
		send(chat, "明天呢");
		longClickText(chat.findViewById(android.R.id.content), "明天呢");
		// Item 0 of the long-click menu is the one that deletes the message.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle(100);
		assertFalse(texts(chat.findViewById(android.R.id.content)).contains("明天呢"));
		tab = messageTab();
		assertTrue(tab.toString(), tab.contains("周末见") && !tab.contains("明天呢"));

		// a remark set on the friend's profile becomes the title
		clickView(friends.findViewById(R.id.friend_listview), R.id.avatar);
		final UserInfoActivity info = follow(friends, UserInfoActivity.class);
		waitUntil("profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The right button's text shows that the profile has loaded.
				return "资料设置".equals(text(info, R.id.right_btn));
			}
		});
		click(info, R.id.right_btn);
		MarkFriendActivity mark = follow(info, MarkFriendActivity.class);
		type(mark, R.id.edit, "老鲍");
		click(mark, R.id.save);
		waitUntil("remark saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "保存成功".equals(toast());
			}
		});
		// back on the friend list, the friend shows under the remark
		info.onBackPressed();
		// Robolectric does not hand results back by itself, so the profile's result code and
		// intent are passed to the friend list.
		shadowOf(friends).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		final View friendList = friends.findViewById(R.id.friend_listview);
		waitUntil("remark in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(friendList).contains("老鲍");
			}
		});
		clickText(friendList, "老鲍");
		chat = follow(friends, ChattingActivity.class);
		waitForTitle(chat, "老鲍");

		// Bob removes me: opening the chat from the message tab tells so
		StubServers.removeFriend(BOB, ME);
		// Cleared so the dialog polled for below can only be a new one.
		ShadowDialog.reset();
		ViewGroup list = (ViewGroup) messageTabView();
		// The conversation row is found by its last message.
		clickText(list, "周末见");
		Activity again = follow(NewMainActivity.instance, ChattingActivity.class);
		waitUntil("deleted-friend dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must carry the app's removed-friend text.
		assertEquals(again.getString(R.string.dialog_is_deleted_friend_content),
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
	}

	@Test
	public void logoutFromSettingsLogsOutOfIm() throws Exception {
		signInToIm();
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.logout_layout);
		// Confirms the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		settle(200);
		// Logging out of the app also logs out of IM.
		assertNull(WXAPI.getInstance().getLoginUserId());
		assertFalse(app.isLogin());
	}

	// ---- helpers

	/** Signs in through the app; the screens it started (the lock setup) are not followed. */
	private void signInToIm() throws Exception {
		signIn(ME, "pass1234");
		// The IM login happens after signIn returns, so it is polled.
		waitUntil("IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXAPI.getInstance().getLoginUserId() != null;
			}
		});
		// Drains the activities started during sign-in, so later checks of the next started
		// activity see only their own.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// skipped
		}
	}

	/** The friend list, from the message tab's title button, once the invitations are there. */
	private FriendListActivity openFriendList() throws Exception {
		View tab = messageTabView();
		// The friend-list button sits on the message tab's title.
		tab.findViewById(R.id.friend_list).performClick();
		final FriendListActivity friends = follow(NewMainActivity.instance, FriendListActivity.class);
		waitUntil("invitations", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The invitations are there once the container has a row.
				return ((ViewGroup) friends.findViewById(R.id.new_friend_container)).getChildCount() > 0;
			}
		});
		return friends;
	}

	/** Accepts the invitation of the row showing that name. */
	private void accept(FriendListActivity friends, final String name) throws Exception {
		ViewGroup container = (ViewGroup) friends.findViewById(R.id.new_friend_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View row = container.getChildAt(i);
			// Rows are matched by the name shown in user_name.
			if (name.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
				row.findViewById(R.id.accept).performClick();
				final View list = friends.findViewById(R.id.friend_listview);
				waitUntil(name + " among the friends", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						List<View> views = new ArrayList<View>();
						all(list, views);
						for (View v : views) {
							// Only item_text views of the friend list count, so the invitation
							// row's own name is not taken for a friend.
							if (v.getId() == R.id.item_text && name.equals(((TextView) v).getText().toString())) {
								return true;
							}
						}
						return false;
					}
				});
				// The accept succeeded only if this toast followed.
				assertEquals("通过验证成功", toast());
				return;
			}
		}
		// No row with that name fails the test.
		throw new AssertionError("no invitation from " + name);
	}

	private View messageTabView() {
		// Relies on NewMainActivity.instance; the tab button is clicked first so the fragment
		// tagged "message" is shown before its view is read.
		NewMainActivity main = NewMainActivity.instance;
		click(main, R.id.message);
		return main.getSupportFragmentManager().findFragmentByTag("message").getView();
	}

	private List<String> messageTab() throws Exception {
		// settle runs first so the list includes the latest messages.
		settle(100);
		return texts(messageTabView());
	}

	private static void waitForTitle(final Activity chat, final String title) throws Exception {
		waitUntil("title " + title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title.equals(text(chat, R.id.title));
			}
		});
	}

	/** Types into the chat's input and presses its send button. */
	private static void send(Activity chat, String message) {
		// Every EditText under the content view gets the message, then the button showing the send
		// text is clicked.
		List<View> views = new ArrayList<View>();
		all(chat.findViewById(android.R.id.content), views);
		for (View v : views) {
			if (v instanceof EditText) {
				((EditText) v).setText(message);
			}
		}
		clickText(chat.findViewById(android.R.id.content), "发送");
	}

	/** Clicks the nearest clickable view holding that text, the text itself first. */
	private static void clickText(View root, String text) {
		List<View> views = new ArrayList<View>();
		all(root, views);
		View found = null;
		for (View v : views) {
			// Each match climbs to its nearest clickable ancestor, or the topmost view if none is
			// clickable.
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				View target = v;
				while (!target.isClickable() && target.getParent() instanceof View) {
					target = (View) target.getParent();
				}
				// The first match is kept unless a later match is itself clickable; for a row and
				// a clickable label with the same text, the label wins.
				if (found == null || target == v) {
					found = target;
				}
			}
		}
		if (found == null) {
			throw new AssertionError("no " + text + " in " + texts(root));
		}
		found.performClick();
		// Idling the main looper runs what the click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longClickText(View root, String text) {
		List<View> views = new ArrayList<View>();
		all(root, views);
		for (View v : views) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				// Only the first matching text is long-clicked.
				v.performLongClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	private static void clickView(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> texts(View root) {
		List<View> views = new ArrayList<View>();
		all(root, views);
		List<String> texts = new ArrayList<String>();
		for (View v : views) {
			// Only texts that are shown count, so hidden views never match a search.
			if (v instanceof TextView && v.isShown()) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	private static void all(View view, List<View> out) {
		// Pre-order: a view comes before its children, so lists keep the on-screen order of the
		// tree.
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
