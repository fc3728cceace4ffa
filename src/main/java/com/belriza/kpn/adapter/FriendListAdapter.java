/*
 * Feeds a PinnedHeaderListView with Friend rows grouped into sections by MySectionIndexer;
 * positions are passed to the indexer unchanged, so its order must match mList. Each row shows a
 * header only when it is the first position of its section, then the friend's comment or else
 * nickname, and an avatar loaded through ImageUtils. Avatar and name taps go to two optional
 * listeners. As the list's scroll listener it asks the list to reconfigure its pinned header on
 * each scroll, and getPinnedHeaderState tells the list whether that header is gone, visible, or
 * being pushed up by the next section.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Friend;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.view.MySectionIndexer;
import com.belriza.kpn.view.PinnedHeaderListView;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<Friend> mList;
	private MySectionIndexer mIndexer;
	private Context mContext;
	/**
	 * Starts at -1 and is reset to -1 inside getPinnedHeaderState; while it equals the queried
	 * position, the header state is 0.
	 */
	private int mLocationPosition = -1;
	private OnFriendItemClickListener mListener = null;
	private OnAvatarClickListener avatarListener;

	public FriendListAdapter(List<Friend> list, MySectionIndexer indexer,
			Context context) {
		mList = list;
		mIndexer = indexer;
		mContext = context;
	}

	public void setOnFriendItemClickListener(OnFriendItemClickListener listener) {
		mListener = listener;
	}
	
	public void setOnAvatarClickListener(OnAvatarClickListener listener) {
		avatarListener = listener;
	}

	public int getCount() {
		// A null list counts as empty, which keeps the list from asking for any row.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Friend getItem(int position) {
		return mList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;

		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_friend, null);
			viewHolder.groupTitleTextView = (TextView) view
					.findViewById(R.id.header_text);
			viewHolder.nameTextView = (TextView) view
					.findViewById(R.id.item_text);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.avatar);

			view.setTag(viewHolder);
		}
		final Friend item = mList.get(position);

		// The header is shown only when this position is where its section starts, so exactly one
		// row per section carries the title.
		int section = mIndexer.getSectionForPosition(position);

		// show the section header only on the first item of each section
		if (mIndexer.getPositionForSection(section) == position) {
			viewHolder.groupTitleTextView.setVisibility(View.VISIBLE);

			// Section 0 is "#" (pinyin not starting with a letter); the others take their letter from the pinyin.
			if (section == 0) {
				viewHolder.groupTitleTextView.setText("#");
			} else {
				// The title is the first character of the pinyin, upper-cased, so pinyin must be
				// non-empty for every row outside section 0.
				viewHolder.groupTitleTextView.setText(item.pinyin.substring(0,
						1).toUpperCase());
				viewHolder.groupTitleTextView.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.groupTitleTextView.setVisibility(View.GONE);
		}
		// A non-empty comment takes priority over the nickname for the displayed name.
		if (!StringUtils.isEmpty(item.comment)) {
			viewHolder.nameTextView.setText(item.comment);
		} else {
			viewHolder.nameTextView.setText(item.nickName);
		}
		
		ImageUtils.displayImage(mContext, item.avatar,
				viewHolder.avatarImage, R.drawable.user_head_default,
				R.drawable.user_head_default);
		
		// Both click listeners are replaced on every bind so a recycled view reports the friend it
		// now shows.
		viewHolder.avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (avatarListener != null) {
					avatarListener.onAvatarClick(item);
				}
			}
		});

		viewHolder.nameTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onFriendItemClick(item);
				}
			}
		});

		return view;
	}

	public static class ViewHolder {
		public TextView groupTitleTextView;
		public TextView nameTextView;
		public ImageView avatarImage;
	}

	public interface OnFriendItemClickListener {
		void onFriendItemClick(Friend friend);
	}
	
	public interface OnAvatarClickListener {
		void onAvatarClick(Friend friend);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: gone, 1: visible, 2: pushed up
		if (position < 0) {
			return 0;
		}

		if (mLocationPosition != -1 && mLocationPosition == position) {
			return 0;
		}

		mLocationPosition = -1;

		// The header is pushed up on the last row before the next section starts: if section 1
		// starts at 5 and section 2 at 9, positions 5 to 7 give 1 and position 8 gives 2. When the
		// indexer returns -1 for the next section, the header stays visible.
		int section = mIndexer.getSectionForPosition(position);

		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);

		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);

		String title = (String) mIndexer.getSections()[section];
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView is told the first visible item; any other AbsListView is
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

}
