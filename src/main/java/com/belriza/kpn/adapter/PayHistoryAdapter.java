/*
 * Binds repayment-history rows showing the due time, the payable amount with currency and commas
 * stripped, the actual payment time, and an overdue-interest line. An item can carry either of two
 * fields for the payment time and either of two for overdue interest. For each, the first
 * non-empty field is used, and an empty string is used when both are empty.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.LoanPaymentShow;
import com.belriza.kpn.utils.StringUtils;

/**
 * 
 * 类名：PayHistoryAdapter   
 * 功能：还款历史ListView适配器
 */
public class PayHistoryAdapter extends AbsBaseAdapter<LoanPaymentShow> {

	public PayHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_pay_history, null);
			holder.txtShouldTime = (TextView) convertView
					.findViewById(R.id.should_time);
			holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
			holder.txtActualTime = (TextView) convertView
					.findViewById(R.id.actual_time);
			holder.txtOverdueAmount = (TextView) convertView
					.findViewById(R.id.overdue_amount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		LoanPaymentShow item = getItem(position);
		holder.txtShouldTime.setText(item.payableTime);
		holder.txtAmount.setText(item.payableAmount.replaceAll(
				mContext.getString(R.string.rmb), "").replaceAll(",", ""));
		
		
		// paymentTime is preferred over payTime; if both are empty, the actual-time cell is left
		// blank.
		String time = "";
		if(!StringUtils.isEmpty(item.paymentTime)){
			time = item.paymentTime;
		} else if(!StringUtils.isEmpty(item.payTime)){
			time = item.payTime;
		}
		holder.txtActualTime.setText(time);
		
		String interest = "";
		if(!StringUtils.isEmpty(item.overdueInterest)){
			interest = item.overdueInterest;
		} else if(!StringUtils.isEmpty(item.overInterest)){
			interest = item.overInterest;
		}
		
		// Stripping the currency string and commas lets the zero check below compare a plain
		// number, so the symbol followed by 0.00 becomes "0.00".
		String showOverdueInterest = interest.replaceAll(
				mContext.getString(R.string.rmb), "").replaceAll(",", "");
		holder.txtOverdueAmount.setText(mContext.getString(R.string.pay_history_overdue_amount_format, showOverdueInterest));
		// This is an exact string match, so only "0.00" hides the line; "0", "0.0" or an empty
		// interest still show it. INVISIBLE keeps the view's space in the layout.
		if("0.00".equals(showOverdueInterest)){
			holder.txtOverdueAmount.setVisibility(View.INVISIBLE);		
		} else{
			holder.txtOverdueAmount.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class Holder {
		public TextView txtShouldTime;
		public TextView txtAmount;
		public TextView txtActualTime;
		public TextView txtOverdueAmount;
	}

}
