/*
 * Binds each TenderHold into a recycled list row that shows a title, a formatted name and place
 * line, three amounts, a date and a count. The currency symbol and the commas are stripped from
 * the three amounts. A host registers an OnLookPayClickListener through the setter. Tapping a
 * row's look-pay text passes that row's own TenderHold to the listener, and the tap does nothing
 * while no listener is set.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.TenderHold;

/**
 * 类名：MyInvestPayingAdapter 功能：我的投资-待付款的ListView的适配器
 */
public class MyInvestPayingAdapter extends AbsBaseAdapter<TenderHold> {
	/**
	 * Read when the click happens rather than when the row is bound, so a listener set after rows
	 * are drawn still receives taps on those rows.
	 */
	private OnLookPayClickListener onLookPayClickListener;

	public void setOnLookPayClickListener(
			OnLookPayClickListener onLookPayClickListener) {
		this.onLookPayClickListener = onLookPayClickListener;
	}

	public MyInvestPayingAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Child views are looked up only when a row is first inflated, then cached in a Holder
		// kept as the view's tag; a recycled row reuses that Holder instead of searching again.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_my_invest_paying, null);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtLookPay = (TextView) convertView.findViewById(R.id.look_pay);
			holder.txtNameAndSchool = (TextView) convertView
					.findViewById(R.id.name_and_school);
			holder.txtFirstInvest = (TextView) convertView
					.findViewById(R.id.first_invest);
			holder.txtReceivedInterest = (TextView) convertView
					.findViewById(R.id.received_interest);
			
			holder.txtWaitInterest = (TextView) convertView
					.findViewById(R.id.wait_interest);
			holder.txtDate = (TextView) convertView.findViewById(R.id.date);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final TenderHold item = getItem(position);
		holder.txtTitle.setText(item.loanTitle);
		holder.txtNameAndSchool.setText(mContext.getString(
				R.string.paying_name_and_school, item.call, item.place));
		// The currency string from resources is used as a replaceAll pattern, then commas are
		// removed, so an amount written as the symbol followed by 1,200.00 is shown as 1200.00.
		holder.txtFirstInvest.setText(item.allInvest.replaceAll(
				mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		holder.txtReceivedInterest.setText(item.repaymentAmount.replaceAll(
				mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		holder.txtWaitInterest.setText(item.lavePaymentAmount.replaceAll(
				mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		holder.txtDate.setText(mContext.getString(R.string.paying_date,
				item.loanTime));
		holder.txtNumber.setText(mContext.getString(R.string.paying_number,
				item.relimit));
		// A fresh listener is attached on every bind so that it captures this position's item, not
		// the item a recycled view showed before.
		holder.txtLookPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onLookPayClickListener != null){
					onLookPayClickListener.onLookPayClick(item);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		public TextView txtTitle;
		public TextView txtLookPay;
		public TextView txtNameAndSchool;
		public TextView txtFirstInvest;
		public TextView txtReceivedInterest;
		public TextView txtWaitInterest;
		public TextView txtDate;
		public TextView txtNumber;
	}
	
	public interface OnLookPayClickListener{
		void onLookPayClick(TenderHold item);
	}

}
