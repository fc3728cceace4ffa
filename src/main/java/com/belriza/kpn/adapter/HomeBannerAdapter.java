/*
 * Supplies banner images for a paging view. It reports a virtual count of Integer.MAX_VALUE once
 * there are two or more banners and maps any position back into the real list by modulo, so
 * scrolling seems endless. Each image tap goes to the optional banner listener with the banner at
 * the wrapped position.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.http.data.Banner;

import java.util.List;

public class HomeBannerAdapter extends AbsBaseAdapter<Banner> {
	private OnBannerClickListener mListener = null;

	public HomeBannerAdapter(Context context, List<Banner> list) {
		super(context, list);
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// With zero or one banner the real size is returned, so a single banner does not loop.
		int count = mList.size();
		// endless scrolling when there is more than one banner
		if (count >= 2) {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public Banner getItem(int position) {
		// With 3 banners, position 7 maps to 7 % 3 = 1; the list must be non-empty, which holds
		// because an empty list gives a count of 0.
		return mList.get(position % mList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_home_banner, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Banner item = getItem(position);
		// displayImage comes from the base adapter; loading_default is passed for both of its
		// drawable arguments.
		displayImage(holder.imageView, item.url, R.drawable.loading_default,
				R.drawable.loading_default);

		// The click listener is reset on every bind, so a recycled view reports the banner it now
		// shows.
		holder.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBannerClick(item);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		public ImageView imageView;
	}

	public interface OnBannerClickListener {
		void onBannerClick(Banner banner);
	}
}
