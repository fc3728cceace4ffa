/*
 * List adapter for messages: each row shows avatar, title, time and content, with a dot while
 * readed is "0". Tapping an unread row sets readed to "1" on the item itself, redraws the list and
 * then tells the listener, so the caller can report the read state elsewhere.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.MessageInfo;

/**
 * 消息列表：未读（readed 为 "0"）的消息带红点，点开后标为已读并通知监听者。
 */
public class MessageAdapter extends AbsBaseAdapter<MessageInfo> {

	private OnMarkMessageReadedListener onMarkMessageReadedListener;

	public MessageAdapter(Context context, OnMarkMessageReadedListener onMarkMessageReadedListener) {
		super(context);
		this.onMarkMessageReadedListener = onMarkMessageReadedListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_message, null);
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.unreadView = convertView.findViewById(R.id.unread);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.txtContent = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final MessageInfo item = getItem(position);
		displayImage(holder.imgAvatar, item.avatar, R.drawable.user_head_default, R.drawable.user_head_default);
		// Visibility is set on every bind in both directions, because a recycled row would
		// otherwise keep the previous item's dot.
		holder.unreadView.setVisibility("0".equals(item.readed) ? View.VISIBLE : View.GONE);
		holder.txtTitle.setText(item.title);
		holder.txtTime.setText(item.time);
		holder.txtContent.setText(item.content);
		// A new listener is set on each bind so it captures this position's item, replacing the
		// one left by the row's previous item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on a message already read do nothing, so the listener fires only on the
				// first click of an unread message.
				if ("0".equals(item.readed)) {
					item.readed = "1";
					// Redrawing hides the dot before the listener is called.
					notifyDataSetChanged();
					if (onMarkMessageReadedListener != null) {
						onMarkMessageReadedListener.onMarkMessageReaded(item);
					}
				}
			}
		});
		return convertView;
	}

	private class Holder {
		ImageView imgAvatar;
		View unreadView;
		TextView txtTitle;
		TextView txtTime;
		TextView txtContent;
	}

	/**
	 * Called after the adapter has already changed readed to "1" locally.
	 */
	public interface OnMarkMessageReadedListener {
		public void onMarkMessageReaded(MessageInfo messageInfo);
	}
}
