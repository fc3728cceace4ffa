/*
 * onCreate fixes the invitation header into the list, sets an empty friend adapter, then sends the
 * friend and invitation requests. The two replies arrive independently in onRequestSuccess. Each
 * reply rebuilds only its own part: the sorted, sectioned friend adapter or the header rows.
 * Accepting an invitation, or returning from a profile screen, sends both requests again.
 */
package com.belriza.kpn.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.activity.user.UserInfoActivity;
import com.belriza.kpn.adapter.FriendListAdapter;
import com.belriza.kpn.adapter.NewFriendListAdapter;
import com.belriza.kpn.entity.Friend;
import com.belriza.kpn.entity.InvitationFriend;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.FriendData;
import com.belriza.kpn.http.data.InvitationFriendData;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.MySectionIndexer;
import com.belriza.kpn.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友列表：上面是新的朋友（好友邀请，可接受），下面是按拼音首字母分组的好友。
 * 点名字进入聊天，点头像看资料。
 */
public class FriendListActivity extends BaseActivity {

	/** 分组：拼音不以字母开头的归入 "#"，排在最前 */
	private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Any return from the profile screen refetches both lists, whatever its result code.
	 */
	private static final int REQUEST_CODE_USER_INFO = 1;

	private PinnedHeaderListView friendListView;
	/**
	 * The whole invitation block, hidden when there are no invitations.
	 */
	private View newFriendLayout;
	/**
	 * Holds one row view per invitation; the rows are rebuilt from newFriendAdapter on each reply.
	 */
	private LinearLayout newFriendContainer;
	private NewFriendListAdapter newFriendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, "好友");
		addContentView(R.layout.activity_friend_list);

		friendListView = (PinnedHeaderListView) findViewById(R.id.friend_listview);
		// 邀请放在列表头部，随好友一起滚动（头部须在 setAdapter 之前加入）
		View header = getLayoutInflater().inflate(R.layout.headview_new_friend, friendListView, false);
		newFriendLayout = header.findViewById(R.id.new_friend_layout);
		newFriendContainer = (LinearLayout) header.findViewById(R.id.new_friend_container);
		// Passing false makes the header unselectable, so taps inside it reach only its own
		// buttons.
		friendListView.addHeaderView(header, null, false);

		newFriendAdapter = new NewFriendListAdapter(this);
		newFriendAdapter.setOnAcceptClickListener(new NewFriendListAdapter.OnAcceptClickListener() {
			@Override
			public void onAcceptClick(InvitationFriend item) {
				httpRequest(HttpRequestFactory.friendAgree(item.invitationId));
			}
		});
		newFriendAdapter.setOnAvatarClickListener(new NewFriendListAdapter.OnAvatarClickListener() {
			@Override
			public void onAvatarClick(InvitationFriend item) {
				openUserInfo(item);
			}
		});

		// An adapter is set right away so that the header row, which ListView shows only with an
		// adapter, appears before the friend reply arrives.
		setFriendData(new ArrayList<Friend>());
		requestData();
	}

	/**
	 * The two requests are independent and their replies may arrive in either order.
	 */
	private void requestData() {
		httpRequest(HttpRequestFactory.friendList());
		httpRequest(HttpRequestFactory.friendInvitationList());
	}

	private void openUserInfo(Friend friend) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra(KEY_USER_ID, friend.friendId);
		// The friend's friendId goes to the profile screen. Invitations also reach this method,
		// passed in as Friend.
		startActivityForResult(intent, REQUEST_CODE_USER_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在资料页可能通过了验证、改了备注或删了好友，好友和邀请都重新取
		if (requestCode == REQUEST_CODE_USER_INFO) {
			requestData();
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// A null data list is shown as an empty list rather than failing in sort.
		if (requestUrl.equals(HttpUrl.FRIEND_LIST)) {
			List<Friend> list = ((FriendData) response).data;
			setFriendData(list == null ? new ArrayList<Friend>() : list);
		} else if (requestUrl.equals(HttpUrl.FRIEND_INVITATION_LIST)) {
			List<InvitationFriend> list = ((InvitationFriendData) response).data;
			// Every invitation reply replaces the header rows.
			setNewFriendData(list == null ? new ArrayList<InvitationFriend>() : list);
		} else if (requestUrl.equals(HttpUrl.FRIEND_AGREE)) {
			UIUtils.showToast("通过验证成功");
			// Both lists are fetched again, so the header and the friends reflect the acceptance
			// as the server now reports it.
			requestData();
		}
	}

	/**
	 * Maps the first letter of a friend's pinyin to a section index. For example, "zhang" gives
	 * 'Z', which is index 26. A pinyin starting with '3' is not in SECTIONS, so it gives 0. Null
	 * or empty pinyin also gives 0.
	 */
	private static int sectionOf(Friend friend) {
		if (friend.pinyin == null || friend.pinyin.length() == 0) {
			return 0;
		}
		int index = SECTIONS.indexOf(Character.toUpperCase(friend.pinyin.charAt(0)));
		return index < 0 ? 0 : index;
	}

	/** 按分组、再按拼音排序，分组计数交给 MySectionIndexer */
	private void setFriendData(List<Friend> list) {
		// Sorting is by section first, then by pinyin ignoring case. String.valueOf turns a null
		// pinyin into the text "null", which is then sorted inside section 0.
		Collections.sort(list, new Comparator<Friend>() {
			@Override
			public int compare(Friend lhs, Friend rhs) {
				int result = sectionOf(lhs) - sectionOf(rhs);
				if (result != 0) {
					return result;
				}
				return String.valueOf(lhs.pinyin).compareToIgnoreCase(String.valueOf(rhs.pinyin));
			}
		});
		// There are 27 sections, "#" then "A" to "Z". The counts follow the sort order, so for the
		// friends "an", "Bo" and "bi", counts[1] is 1 and counts[2] is 2. The counts always add up
		// to the list size.
		String[] sections = new String[SECTIONS.length()];
		int[] counts = new int[SECTIONS.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		}
		for (Friend friend : list) {
			counts[sectionOf(friend)]++;
		}

		// A new adapter is built on each reply, so the section counts always match the list it
		// shows.
		FriendListAdapter adapter = new FriendListAdapter(list, new MySectionIndexer(sections, counts), this);
		adapter.setOnFriendItemClickListener(new FriendListAdapter.OnFriendItemClickListener() {
			@Override
			public void onFriendItemClick(Friend friend) {
				// The chat is opened with the friend's friendIdBaichuan through the IM kit.
				startActivity(LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(friend.friendIdBaichuan));
			}
		});
		adapter.setOnAvatarClickListener(new FriendListAdapter.OnAvatarClickListener() {
			@Override
			public void onAvatarClick(Friend friend) {
				openUserInfo(friend);
			}
		});
		friendListView.setAdapter(adapter);
		// The adapter is also the scroll listener, so it can follow the scroll position for the
		// pinned section header.
		friendListView.setOnScrollListener(adapter);
	}

	/** 邀请不多，逐行放进列表头部 */
	private void setNewFriendData(List<InvitationFriend> list) {
		newFriendAdapter.setData(list);
		newFriendContainer.removeAllViews();
		// Each row is inflated afresh with a null convertView, because the container was just
		// emptied.
		for (int i = 0; i < newFriendAdapter.getCount(); i++) {
			newFriendContainer.addView(newFriendAdapter.getView(i, null, newFriendContainer));
		}
		// An empty reply hides the whole new-friends block, including its title.
		newFriendLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
