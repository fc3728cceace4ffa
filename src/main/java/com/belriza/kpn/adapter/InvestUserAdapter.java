/*
 * List adapter that binds each investment to a row with the investor's avatar and name, the
 * amount, time, ordinal and debt-right number. Rows are recycled: the first bind inflates the
 * layout and stores a Holder in the view's tag, and later binds only read the tag and set data.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Investment;

/**
 * Lists the investments in one loan: the investor's avatar and name, the amount, the time, the
 * ordinal and the debt-right number.
 */
public class InvestUserAdapter extends AbsBaseAdapter<Investment> {

	public InvestUserAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up only when a new row is inflated; a recycled row reuses the
		// Holder saved in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_invest_user, null);
			holder.imgUserHead = (ImageView) convertView.findViewById(R.id.user_image);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.user_name);
			holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.txtOrdinal = (TextView) convertView.findViewById(R.id.ordinal);
			holder.txtDebtRightNumber = (TextView) convertView.findViewById(R.id.debt_right_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Investment item = getItem(position);
		// The default head drawable is given for both image placeholder arguments.
		displayImage(holder.imgUserHead, item.investorAvatar, R.drawable.user_head_default, R.drawable.user_head_default);
		holder.txtUserName.setText(item.investorName);
		holder.txtAmount.setText(item.investAmount);
		holder.txtTime.setText(item.investTime);
		holder.txtOrdinal.setText(item.ordinal);
		holder.txtDebtRightNumber.setText(item.debtRightNumber);
		return convertView;
	}

	/**
	 * Keeps the row's six child views so each bind avoids findViewById.
	 */
	private class Holder {
		public ImageView imgUserHead;
		public TextView txtUserName;
		public TextView txtAmount;
		public TextView txtTime;
		public TextView txtOrdinal;
		public TextView txtDebtRightNumber;
	}
}
