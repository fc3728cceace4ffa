/*
 * Renders LoanHistory records as rows with title, borrowed amount, duration, monthly rate, payoff
 * time and payback total, reusing row views through a Holder tag. Most fields are passed as
 * arguments to string resource formats, while the borrowed amount is cleaned as text rather than
 * parsed.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.LoanHistory;

public class HistoryLoanAdapter extends AbsBaseAdapter<LoanHistory> {

	public HistoryLoanAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_history_loan, null);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtBorrowTotalMoney = (TextView) convertView
					.findViewById(R.id.borrow_total);
			holder.txtBorrowDuration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.txtBorrowRate = (TextView) convertView
					.findViewById(R.id.rate);
			holder.txtPayoffTime = (TextView) convertView
					.findViewById(R.id.time);
			holder.txtPayoffTotalMoney = (TextView) convertView
					.findViewById(R.id.payoff_total);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		LoanHistory item = getItem(position);
		holder.txtTitle.setText(item.title);
		// The rmb resource text is removed as a literal, then commas are removed: with that text
		// as a prefix, a value like "<rmb>1,200.00" becomes "1200.00". The amount must be
		// non-null.
		String deleteRMBStr = item.amount
				.replace(mContext.getString(R.string.rmb), "");
		holder.txtBorrowTotalMoney.setText(deleteRMBStr.replaceAll(",", ""));
		// dateLimit, overDate and paybackAmount each fill a single argument of their own format
		// resource.
		holder.txtBorrowDuration.setText(mContext.getString(
				R.string.month_format, item.dateLimit));
		holder.txtBorrowRate.setText(item.monthRate);
		holder.txtPayoffTime.setText(mContext.getString(
				R.string.payoff_time_format, item.overDate));
		holder.txtPayoffTotalMoney.setText(mContext.getString(
				R.string.payoff_total_format, item.paybackAmount));
		return convertView;
	}

	private class Holder {
		public TextView txtTitle;
		public TextView txtBorrowTotalMoney;
		public TextView txtBorrowDuration;
		public TextView txtBorrowRate;
		public TextView txtPayoffTime;
		public TextView txtPayoffTotalMoney;
	}

}
