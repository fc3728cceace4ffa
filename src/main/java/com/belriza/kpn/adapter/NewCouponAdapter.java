/*
 * List adapter for promotions: a banner image, the name and a start-to-end date line, with child
 * views cached in a Holder kept in each row's tag.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Promotion;

/**
 * 优惠活动列表：横幅、名称和活动日期。
 */
public class NewCouponAdapter extends AbsBaseAdapter<Promotion> {

	public NewCouponAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_new_coupon, null);
			holder.imgBanner = (ImageView) convertView.findViewById(R.id.banner);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Promotion item = getItem(position);
		// Banners use the loading drawable for both placeholder arguments, not the head image used
		// by the user lists.
		displayImage(holder.imgBanner, item.bannerUrl, R.drawable.loading_default, R.drawable.loading_default);
		holder.txtName.setText(item.name);
		// 只显示日期部分，如 "2015-03-01 10:00" 显示为 "2015-03-01"
		holder.txtTime.setText(mContext.getString(R.string.user_promotion_time,
				item.formattedStartTime.split(" ")[0], item.formattedEndTime.split(" ")[0]));
		return convertView;
	}

	private class Holder {
		ImageView imgBanner;
		TextView txtName;
		TextView txtTime;
	}
}
