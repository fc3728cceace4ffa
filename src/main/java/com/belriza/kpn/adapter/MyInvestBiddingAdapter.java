/*
 * Renders TenderBid records as rows with title, name and place, frozen amount, yearly rate,
 * duration, freeze time and bid progress, reusing row views through a Holder tag.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.TenderBid;

public class MyInvestBiddingAdapter extends AbsBaseAdapter<TenderBid> {

	public MyInvestBiddingAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_my_invest_bidding,
					null);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtNameAndSchool = (TextView) convertView
					.findViewById(R.id.name_and_school);
			holder.txtFreezeAmount = (TextView) convertView
					.findViewById(R.id.bidding_freeze_amount);
			holder.txtYearRate = (TextView) convertView.findViewById(R.id.bidding_year_rate);
			holder.txtDuration = (TextView) convertView
					.findViewById(R.id.bidding_duration);
			holder.txtFreezeTime = (TextView) convertView
					.findViewById(R.id.freeze_time);
			holder.txtProgress = (TextView) convertView
					.findViewById(R.id.progress);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TenderBid item = getItem(position);
		holder.txtTitle.setText(item.loanTitle);
		// call and place fill the two arguments of paying_name_and_school.
		holder.txtNameAndSchool.setText(mContext.getString(R.string.paying_name_and_school, item.call,
				item.place));
		// replaceAll treats the rmb resource text as a regular expression before the commas are
		// removed: "<rmb>12,000.00" becomes "12000.00".
		holder.txtFreezeAmount.setText(item.investAmount.replaceAll(mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		holder.txtYearRate.setText(item.yearInterest);
		// loanLimit is joined to a fixed suffix by string concatenation, so a null value would
		// show as "null".
		holder.txtDuration.setText(item.loanLimit+"个月");
		// freezeTime and bidProgress each fill one format resource.
		holder.txtFreezeTime.setText(mContext.getString(R.string.bidding_freeze_time, item.freezeTime));
		holder.txtProgress.setText(mContext.getString(R.string.bidding_progress, item.bidProgress));
		return convertView;
	}

	private class Holder {
		public TextView txtTitle;
		public TextView txtNameAndSchool;
		public TextView txtFreezeAmount;
		public TextView txtYearRate;
		public TextView txtDuration;
		public TextView txtFreezeTime;
		public TextView txtProgress;
	}
}
