/*
 * Customizes the IM SDK's conversation list. It sets the avatars for custom conversations, a
 * display name for one custom identity, click and long-press actions, and a title bar whose
 * friend-list button opens FriendListActivity. Each callback decides only from the arguments it
 * receives and keeps no state.
 */
package com.belriza.kpn.activity.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice2;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.belriza.kpn.R;

import java.util.ArrayList;

public class ConversationListCustomAdviceSample extends BaseAdvice implements CustomConversationAdvice2, CustomConversationAdvice, CustomConversationTitleBarAdvice {

	public ConversationListCustomAdviceSample(Pointcut pointcut) {
		super(pointcut);
	}
	/**
	 * Custom conversations get a fixed remote image path; every other type gets an empty string.
	 */
	@Override
	public String getConversationHeadPath(Fragment fragment,
			YWConversation conversation) {
		//设置所有自定义会话的头像，其他会话返回空String
		if (conversation.getConversationType() == YWConversationType.Custom) {			
			return "http://tp2.sinaimg.cn/1721410501/50/40033657718/0";
		}else{
			return "";
		}
	}

	/**
	 * Returns 0 for non-custom conversations, where no drawable resource id applies.
	 */
	@Override
	public int getConversationDefaultHead(Fragment fragment,
			YWConversation conversation) {
		//自定义会话使用默认头像，其他会话返回0
		if (conversation.getConversationType() == YWConversationType.Custom) {
			return R.drawable.aliwx_head_default;
		}
		return 0;
	}

	@Override
	public String getConversationName(Fragment fragment, YWConversation conversation) {
		// Only a custom body whose identity equals "myconversation" gets a name; everything else
		// returns null.
		if (conversation.getConversationBody() instanceof YWCustomConversationBody) {
			YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
			if (body.getIdentity().equals("myconversation")) {
				return "我的自定义会话";
			}
		}
		return null;
	}

	/**
	 * Shows a toast and then marks the clicked conversation as read.
	 */
	@Override
	public void onConversationItemClick(Fragment fragment, YWConversation conversation) {
		Toast.makeText(fragment.getActivity(), "onConversationItemClick", Toast.LENGTH_SHORT).show();
		//点击后标记为已读
		WXAPI.getInstance().getConversationManager().markReaded(conversation);
	}

	/**
	 * Every conversation gets the same two entries, and the chosen label is passed to
	 * onConversationItemLongClick.
	 */
	@Override
	public ArrayList<String> getLongClickMenuList(Fragment fragment, YWConversation conversation) {
		ArrayList<String> menuList = new ArrayList<String>();
		menuList.add("test1");
		menuList.add("test2");
		return menuList;
	}

	@Override
	public void onConversationItemLongClick(Fragment fragment, YWConversation conversation, String clickMenuItem) {
		Toast.makeText(fragment.getActivity(), "onLongClick " + clickMenuItem, Toast.LENGTH_LONG).show();
	}

	@Override
	public View getCustomConversationListTitle(Fragment fragment, final Context mContext,
			LayoutInflater mInflater) {
		// The friend-list button starts its activity through the context passed in, not through
		// the fragment.
		View mCustomTitleView = mInflater.inflate(R.layout.title_message, null);
		mCustomTitleView.findViewById(R.id.friend_list).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mContext.startActivity(new Intent(mContext, FriendListActivity.class));
			}
		});
		return mCustomTitleView;
	}
	@Override
	public void setCustomTitleProgressBar(Fragment fragment,
			View mCustomTitleView, boolean isVisible) {
		
	}
	/**
	 * All group conversations use the same default group avatar.
	 */
	@Override
	public int getTribeConversationHead(Fragment fragment,
			YWConversation conversation) {
		return R.drawable.aliwx_tribe_head_default;
	}

}
