/*
 * Lists comments, each with avatar, name, time and text, and under it a nested list of replies
 * built by hand inside a LinearLayout. Click listeners are set through setters and read at tap
 * time, so they can be set before or after data arrives, and a null listener makes taps do
 * nothing. Each bind rebuilds the reply views from scratch, inflating one row and adding a divider
 * for each reply, and each reply row reports its own Reply object.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Comment;
import com.belriza.kpn.entity.Reply;

public class ConsultAdapter extends AbsBaseAdapter<Comment> {
	private OnCommentItemClickListener onCommentItemClickListener;

	private OnReplyItemClickListener onReplyItemClickListener;

	public ConsultAdapter(Context context) {
		super(context);
	}

	public void setOnCommentItemClickListener(OnCommentItemClickListener onCommentItemClickListener) {
		this.onCommentItemClickListener = onCommentItemClickListener;
	}

	public void setOnReplyItemClickListener(OnReplyItemClickListener onReplyItemClickListener) {
		this.onReplyItemClickListener = onReplyItemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_consult, null);
			holder.commentView = convertView.findViewById(R.id.item_root);
			holder.imgUserHead = (ImageView) convertView.findViewById(R.id.user_image);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.user_name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.txtContent = (TextView) convertView.findViewById(R.id.content);
			holder.replyView = convertView.findViewById(R.id.reply_view);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Final so the comment click listener captures the comment this row shows.
		final Comment item = getItem(position);
		displayImage(holder.imgUserHead, item.avatar, R.drawable.user_head_default, R.drawable.user_head_default);
		holder.txtUserName.setText(item.commentNickname);
		holder.txtTime.setText(item.commentTime);
		holder.txtContent.setText(item.commentContent);

		holder.commentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCommentItemClickListener != null) {
					onCommentItemClickListener.onCommentItemClick(item);
				}
			}
		});
		// A null or empty reply list hides the whole reply area. A recycled row keeps its old
		// reply children in the layout, but they are out of sight.
		if (item.replys == null || item.replys.isEmpty()) {
			holder.replyView.setVisibility(View.GONE);
		} else {
			holder.replyView.setVisibility(View.VISIBLE);
			// a recycled row still holds the replies of its previous item
			holder.replyLayout.removeAllViews();
			// Two replies add four children in the order row, divider, row, divider, so the last
			// reply also gets a divider below it.
			for (final Reply reply : item.replys) {
				View replyItemView = mInflater.inflate(R.layout.listitem_consult_item, null);
				ImageView userHead = (ImageView) replyItemView.findViewById(R.id.user_image);
				TextView txtUserName = (TextView) replyItemView.findViewById(R.id.user_name);
				TextView txtTime = (TextView) replyItemView.findViewById(R.id.time);
				TextView txtContent = (TextView) replyItemView.findViewById(R.id.content);
				displayImage(userHead, "", R.drawable.user_head_default, R.drawable.user_head_default);
				txtUserName.setText("nickname");
				txtTime.setText(reply.replyTime);
				// Each reply's text starts with the reply marker and the commenting user's
				// nickname, followed by the reply content.
				txtContent.setText("回复 " + item.commentNickname + "：" + reply.replyContent);

				// A plain TextView with a grey background serves as the divider; its height of 1
				// comes from the LayoutParams it is added with and is in pixels.
				TextView divider = new TextView(mContext);
				divider.setBackgroundColor(mContext.getResources().getColor(R.color.grey_divider));

				holder.replyLayout.addView(replyItemView);
				holder.replyLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				// Each listener captures its own final reply, so a tap reports the reply that row
				// shows.
				replyItemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onReplyItemClickListener != null) {
							onReplyItemClickListener.onReplyItemClick(reply);
						}
					}
				});
			}
		}
		return convertView;
	}

	private class Holder {
		public View commentView;
		public ImageView imgUserHead;
		public TextView txtUserName;
		public TextView txtTime;
		public TextView txtContent;
		public View replyView;
		public LinearLayout replyLayout;
	}

	public interface OnCommentItemClickListener {
		public void onCommentItemClick(Comment comment);
	}

	public interface OnReplyItemClickListener {
		public void onReplyItemClick(Reply reply);
	}
}
