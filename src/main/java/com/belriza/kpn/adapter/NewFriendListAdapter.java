/*
 * Renders friend-invitation rows with an avatar, a nickname, a source or comment line, and a
 * status area. The status area shows a label, an accept button, an add button or nothing, chosen
 * from isFriend, processResult and isSearch. Taps on the avatar and on accept pass the row's
 * InvitationFriend to listeners registered through the two setters; a tap is dropped while its
 * listener is null. Each bind resets visibility on the status views, so recycled rows start from
 * this item's state.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.InvitationFriend;

/**
 * 
 * 类名：NewFriendListAdapter   
 * 功能：新朋友的ListView的适配器 
 */
public class NewFriendListAdapter extends AbsBaseAdapter<InvitationFriend> {
	private OnAcceptClickListener listener;
	private OnAvatarClickListener avatarListener;
	public NewFriendListAdapter(Context context) {
		super(context);
	}

	public void setOnAcceptClickListener(OnAcceptClickListener listener){
		this.listener = listener;
	}

	public void setOnAvatarClickListener(OnAvatarClickListener listener){
		this.avatarListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_new_friend, null);
			holder.imgUserHead = (ImageView) convertView.findViewById(R.id.user_image);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.user_name);
			holder.txtDescription = (TextView) convertView
					.findViewById(R.id.description);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.status);
			holder.btnAccept = (TextView) convertView.findViewById(R.id.accept);
			holder.btnAdd = (TextView) convertView.findViewById(R.id.add);
			convertView.setTag(holder);
		} else{
			holder = (Holder) convertView.getTag();
		}
		final InvitationFriend item = getItem(position);
		displayImage(holder.imgUserHead, item.avatar, 
				R.drawable.user_head_default, R.drawable.user_head_default);
		// The click handler is rebuilt on each bind so the captured item always matches the
		// current position.
		holder.imgUserHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(avatarListener != null){
					avatarListener.onAvatarClick(item);
				}
			}
		});
		holder.txtUserName.setText(item.nickName);
		// comeFrom values 0 to 3 each pick a fixed label; any other value sets no text here, so
		// the description keeps whatever the view last held.
		if(item.comeFrom == 0){
			holder.txtDescription.setText("手机联系人");
		} else if(item.comeFrom == 1){
			holder.txtDescription.setText("投资人");
		} else if(item.comeFrom == 2){
			holder.txtDescription.setText("借款人");
		} else if(item.comeFrom == 3){
			holder.txtDescription.setText("检索");
		}
		// A pending request, meaning not yet a friend and processResult 3, replaces the source
		// label with the request's comment. This is the same case in which the accept button is
		// shown below.
		if(!item.isFriend && item.processResult == 3){
			holder.txtDescription.setText(item.comment);
		}
		// The checks run in priority order: isFriend wins over any processResult. Each branch sets
		// both status views, so no stale state carries over from a recycled row.
		if(item.isFriend){
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.btnAccept.setVisibility(View.GONE);
			holder.txtStatus.setText("已添加");
		} else if (item.processResult == 1) {
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.btnAccept.setVisibility(View.GONE);
			holder.txtStatus.setText("等待验证");
		} else if (item.processResult == 2) {
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.btnAccept.setVisibility(View.GONE);
			holder.txtStatus.setText("已添加");
		} else if (item.processResult == 3) {
			holder.txtStatus.setVisibility(View.GONE);
			holder.btnAccept.setVisibility(View.VISIBLE);
		} else {
			holder.txtStatus.setVisibility(View.GONE);
			holder.btnAccept.setVisibility(View.GONE);
		}
		// Runs after the status choice and overrides it. For example, with isSearch true, isFriend
		// false and processResult 3, accept is hidden and only add is shown.
		if(item.isSearch && !item.isFriend){
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.txtStatus.setVisibility(View.GONE);
			holder.btnAccept.setVisibility(View.GONE);
		} else{
			holder.btnAdd.setVisibility(View.GONE);
		}
		// The listener field is read at tap time, so one set after binding still takes effect.
		holder.btnAccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onAcceptClick(item);
				}
			}
		});
		return convertView;
	}
	
	private class Holder {
		public ImageView imgUserHead;
		public TextView txtUserName;
		public TextView txtDescription;
		public TextView txtStatus;
		public TextView btnAccept;
		public TextView btnAdd;
	}
	
	public interface OnAcceptClickListener{
		void onAcceptClick(InvitationFriend item);
	}

	public interface OnAvatarClickListener{
		void onAvatarClick(InvitationFriend item);
	}

}
