/*
 * Base list adapter that keeps items in a List and gives subclasses a context, an inflater and an
 * image helper; subclasses supply only getView. Most mutators come in a plain form that changes
 * the list silently and an AndNotify form that also calls notifyDataSetChanged. After a plain
 * call, a notify is needed before the list view shows the change. The add and remove methods skip
 * null items and null lists, and item ids are simply positions.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belriza.kpn.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Starts empty for the context-only constructor. The list constructor and setData replace it
	 * with the caller's own list object, so later changes the caller makes to that list show up
	 * here.
	 */
	protected List<T> mList = new ArrayList<T>();

	public AbsBaseAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AbsBaseAdapter(Context context, List<T> list) {
		this(context);
		mList = list;
	}

	public final List<T> getData() {
		return mList;
	}

	public void setDataAndNotify(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setData(List<T> list) {
		mList = list;
	}

	public void addDataAndNotify(List<T> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void addData(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
	}

	public void addData(T item) {
		if (item != null) {
			mList.add(item);
		}
	}

	/**
	 * Puts the item at index 0: adding c to [a, b] gives [c, a, b], and on an empty list both
	 * branches give [c].
	 */
	public void addDataToHeader(T item) {
		if (item != null) {
			if (mList.isEmpty()) {
				mList.add(item);
			} else {
				mList.add(0, item);
			}
		}
	}

	/**
	 * Inserts the whole list, in its order, ahead of existing items: adding [x, y] to [a] gives
	 * [x, y, a]. A null or empty list changes nothing.
	 */
	public void addDataToHeader(List<T> list) {
		if (list != null && !list.isEmpty()) {
			if (mList.isEmpty()) {
				mList.addAll(list);
			} else {
				mList.addAll(0, list);
			}
		}
	}

	public void addDataAndNotify(T item) {
		addData(item);
		notifyDataSetChanged();
	}

	public void addDataToHeaderAndNotify(T item) {
		addDataToHeader(item);
		notifyDataSetChanged();
	}

	public void addDataToHeaderAndNotify(List<T> list) {
		addDataToHeader(list);
		notifyDataSetChanged();
	}

	/**
	 * The position must be within 0..size, or List.add throws IndexOutOfBoundsException.
	 */
	public void addDataAndNotify(int position, T item) {
		if (item != null) {
			mList.add(position, item);
			notifyDataSetChanged();
		}
	}

	public void removeData(T item) {
		if (item != null) {
			// Removes only the first element equal to the item, as decided by equals.
			mList.remove(item);
		}
	}

	public void removeDataAndNotify(T item) {
		if (item != null) {
			mList.remove(item);
			notifyDataSetChanged();
		}
	}

	public void clearDataAndNotify() {
		if (mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
	}

	protected void displayImage(ImageView imageView, String url, int defaultResId, int failedResId) {
		ImageUtils.displayImage(mContext, url, imageView, defaultResId, failedResId);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when items are inserted or removed ahead of
		// it.
		return position;
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}
}
