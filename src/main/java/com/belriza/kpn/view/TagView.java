/*
 * Shows a user's tags as clickable chips that flow left to right and wrap onto new rows. setTag
 * inflates one child per tag, choosing one of four layouts by whether the tag has a count and
 * whether it is highlighted, and appends an add chip when fewer than 20 tags are given. onMeasure
 * measures each child at its natural size, records one Location per child in mLocationList, and
 * narrows any chip wider than a row. onLayout then places the children from that list in the same
 * order.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.UserInfoTag;

import java.util.ArrayList;
import java.util.List;

public class TagView extends ViewGroup {

	public interface OnTagAddListener {
		public abstract void onTagAdd();
	}

	public interface OnTagClickListener {
		public abstract void onTagClick(UserInfoTag tag);
	}

	private Context mContext = null;

	/**
	 * Gaps in pixels between chips on a row and between rows; they are replaced by dimension
	 * resources each time setTag runs.
	 */
	private int mHorizontalSpacing = 10;
	private int mVerticalSpacing = 10;

	/**
	 * Holds one entry per child, in child order. onMeasure fills it and onLayout reads it, so
	 * layout depends on a measure pass having run first.
	 */
	private List<Location> mLocationList = null;

	private OnTagClickListener mTagClickListener = null;

	private OnTagAddListener mTagAddListener = null;

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		if (getChildCount() != 0)
			throw new IllegalArgumentException("Not allowed to add child in XML");
		mContext = context;
		mLocationList = new ArrayList<Location>();
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mTagClickListener = l;
	}

	public void setOnTagAddListener(OnTagAddListener l) {
		mTagAddListener = l;
	}

	public void setTag(List<UserInfoTag> list, boolean isOwner) {
		mHorizontalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		mVerticalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
		removeAllViews();
		if (list != null) {
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					final UserInfoTag tag = list.get(i);
					View view = null;
					// A tag is highlighted for its owner when it is open, and for other viewers
					// when isClick is set.
					boolean isLight = (isOwner&&tag.isOpen()) || (!isOwner&&tag.isClick);
					// Tags with a positive accumulateCount use a layout that also shows the count.
					if (tag.accumulateCount > 0) {
						if (isLight) {
							view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_orange, null);
						} else {
							view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_grey_orange, null);
						}
						((TextView) view.findViewById(R.id.name)).setText(tag.tagName);
						((TextView) view.findViewById(R.id.count)).setText(String.valueOf(tag.accumulateCount));
					} else {
						if (isLight) {
							view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_owner_orange, null);
						} else {
							view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_grey, null);
						}
						((TextView) view.findViewById(R.id.name)).setText(tag.tagName);
					}

					// The listener field is read at click time, so a listener set after setTag
					// still receives clicks, and each chip captures its own tag.
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mTagClickListener != null) {
								mTagClickListener.onTagClick(tag);
							}
						}
					});
					addView(view);
				}
			}
		}

		// The add chip goes last, after the tag chips, when the list is null or holds fewer than
		// 20 tags; 19 tags give 20 children, while 20 tags give 20 children and no add chip.
		if (list == null || list != null && list.size() < 20) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_add, null);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTagAddListener != null) {
						mTagAddListener.onTagAdd();
					}
				}
			});
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mLocationList.clear();

		// The row limit is the size taken from the width spec in any mode, and the view always
		// claims exactly this width.
		int limit = MeasureSpec.getSize(widthMeasureSpec);
		int currentX = 0;
		int currentY = 0;
		int height = 0;

		int childCount = getChildCount();

		for (int index = 0; index < childCount; index++) {

			View view = getChildAt(index);

			// A spec of 0 is UNSPECIFIED, so each chip reports its natural, unclipped size.
			view.measure(0, 0);

			int childWidth = view.getMeasuredWidth();
			int childHeight = view.getMeasuredHeight();

			// Example with limit 300 and spacing 10: two 120-wide chips sit at x 0 and x 130,
			// which leaves currentX at 260. A third 120-wide chip would end at 380, and since it
			// is not wider than the row, ellipsize returns false and the chip starts the next row
			// at x 0.
			if (currentX + childWidth > limit) {
				// a too-wide tag after others on the row starts a row of its own
				if (currentX > 0 && childWidth > limit) {
					currentX = 0;
					currentY += childHeight + mVerticalSpacing;
				}
				// A chip wider than the whole row is narrowed to fit and takes a full row of its
				// own. The row then advances here, and the shared x advance below is skipped.
				if (ellipsize(childWidth, childHeight, limit, view, currentY, mLocationList)) {
					// height is set here because the continue skips the last-child check below.
					height = currentY + childHeight;
					currentY += childHeight + mVerticalSpacing;
					continue;
				} else {
					currentX = 0;
					currentY += childHeight + mVerticalSpacing;
				}
			}

			Location location = new Location(currentX, currentY, currentX + childWidth, currentY + childHeight);

			mLocationList.add(location);

			currentX += childWidth + mHorizontalSpacing;

			if (index == childCount - 1) {
				// The last child fixes the height as the bottom of its row; with no children,
				// height stays 0.
				height = currentY + childHeight;
			}
		}

		setMeasuredDimension(limit, height);
	}

	// TextView设置省略号显示
	private boolean ellipsize(int childWidth, int childHeight, int limitWidth, View view, int currentY, List<Location> locationList) {
		boolean ret = false;
		if (childWidth > limitWidth) {
			// a tag with a count is a row of name and count: the name gives up the width
			TextView textView = (TextView) (view instanceof TextView ? view : view.findViewById(R.id.name));
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setSingleLine(true);
			// The name is narrowed by the overflow: a 360-wide chip whose name is 300 wide, in a
			// 320-wide row, leaves the name 260 wide, so the chip becomes 320 wide.
			textView.setWidth(limitWidth - (childWidth - textView.getMeasuredWidth()));
			// Re-measures the chip so its measured size matches the narrowed name.
			view.measure(0, 0);
			// The location spans the full row width, starting at the current row's top.
			Location location = new Location(0, currentY, limitWidth, currentY + childHeight);
			locationList.add(location);
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// onMeasure records exactly one location per child, so entry i here belongs to child i.
		int size = mLocationList.size();
		for (int index = 0; index < size; index++) {
			View view = getChildAt(index);
			Location location = mLocationList.get(index);
			view.layout(location.startX, location.startY, location.endX, location.endY);
		}
	}

	private class Location {
		public int startX;
		public int startY;
		public int endX;
		public int endY;

		public Location(int startX, int startY, int endX, int endY) {
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
		}
	}

	@Override
	public final void setOnClickListener(OnClickListener l) {
		// Container-wide click listeners are rejected; clicks are handled per chip through
		// setOnTagClickListener and setOnTagAddListener.
		throw new RuntimeException("Please use setTagViewClickListener(OnTagViewClickListener listener)");
	}
}
