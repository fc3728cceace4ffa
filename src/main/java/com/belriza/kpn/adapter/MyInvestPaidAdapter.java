/*
 * Renders TenderOver records as rows with title, name and place, invested amount, repaid amount,
 * interest income, settle time and loan state, reusing row views through a Holder tag. Amounts are
 * shown as cleaned text rather than parsed numbers.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.TenderOver;

public class MyInvestPaidAdapter extends AbsBaseAdapter<TenderOver> {

	public MyInvestPaidAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_my_invest_paid,
					null);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtNameAndSchool = (TextView) convertView
					.findViewById(R.id.name_and_school);
			holder.txtFirstInvest = (TextView) convertView
					.findViewById(R.id.first_invest);
			holder.txtRecoveryInterest = (TextView) convertView
					.findViewById(R.id.recovery_interest);
			holder.txtIncome = (TextView) convertView
					.findViewById(R.id.income);
			holder.txtDate = (TextView) convertView.findViewById(R.id.date);
			holder.txtMethod = (TextView) convertView
					.findViewById(R.id.method);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TenderOver item = getItem(position);
		holder.txtTitle.setText(item.loanTitle);
		// call and place fill the two arguments of paying_name_and_school.
		holder.txtNameAndSchool.setText(mContext.getString(R.string.paying_name_and_school, item.call,
				item.place));
		// The same cleanup is applied to the invested amount, repaid amount and interest: the rmb
		// resource text is removed as a regular expression, then commas, so "<rmb>3,500.00"
		// becomes "3500.00". Each of these fields must be non-null.
		holder.txtFirstInvest.setText(item.investAmount.replaceAll(mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		holder.txtRecoveryInterest.setText(item.paymentAmount.replaceAll(mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		holder.txtIncome.setText(item.paymentInterest.replaceAll(mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		// settleTime and loanState each fill one format resource.
		holder.txtDate.setText(mContext.getString(R.string.paid_date, item.settleTime));
		holder.txtMethod.setText(mContext.getString(R.string.paid_method, item.loanState));
		return convertView;
	}

	private class Holder {
		public TextView txtTitle;
		public TextView txtNameAndSchool;
		public TextView txtFirstInvest;
		public TextView txtRecoveryInterest;
		public TextView txtIncome;
		public TextView txtDate;
		public TextView txtMethod;
	}
}
