/*
 * List adapter for comment messages, binding each entry's avatar, a sender-plus-action line, time,
 * content and loan title to a recycled row whose child views are cached in a Holder.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.MessageComment;

/**
 * 评论列表：谁在哪笔借款上做了什么（如"评论"），内容和时间。
 */
public class MessageCommentAdapter extends AbsBaseAdapter<MessageComment> {

	public MessageCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_message_comment, null);
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.txtContent = (TextView) convertView.findViewById(R.id.content);
			holder.txtLoanTitle = (TextView) convertView.findViewById(R.id.loan_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MessageComment item = getItem(position);
		displayImage(holder.imgAvatar, item.avatar, R.drawable.user_head_default, R.drawable.user_head_default);
		// Sender and action are joined with one space, so from "A" and action "commented" gives "A
		// commented".
		holder.txtName.setText(item.from + " " + item.action);
		holder.txtTime.setText(item.time);
		holder.txtContent.setText(item.content);
		holder.txtLoanTitle.setText(item.loanTitle);
		return convertView;
	}

	/**
	 * Keeps the row's five child views so each bind only sets data.
	 */
	private class Holder {
		ImageView imgAvatar;
		TextView txtName;
		TextView txtTime;
		TextView txtContent;
		TextView txtLoanTitle;
	}
}
