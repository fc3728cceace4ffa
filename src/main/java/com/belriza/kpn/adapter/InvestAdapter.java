/*
 * Shows Loan listings with title, state, school, amount still needed, funding progress, rate,
 * duration and total amount. The numeric parts are enlarged by 1.3x through
 * TextViewUtils.setRelativeSize, and the surrounding unit text stays at normal size. The state
 * string decides whether the progress bar appears and which background the status label gets.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Loan;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.TextViewUtils;

public class InvestAdapter extends AbsBaseAdapter<Loan> {

	public InvestAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_invest, null);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.status);
			holder.txtSchool = (TextView) convertView.findViewById(R.id.school);
			holder.txtRemainMoney = (TextView) convertView
					.findViewById(R.id.remaian_money);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.txtRate = (TextView) convertView.findViewById(R.id.rate);
			holder.txtDuration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.txtAmountMoney = (TextView) convertView
					.findViewById(R.id.amount);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Loan item = getItem(position);
		// 借款标题
		holder.txtTitle.setText(item.projectName);
		// 借款状态
		holder.txtStatus.setText(item.state);
		// 所在学校
		holder.txtSchool.setText(item.school);
		// 还差多少钱
		if (!StringUtils.isEmpty(item.negative)
				&& !"0.00".equals(item.negative)) {
			holder.txtRemainMoney.setVisibility(View.VISIBLE);
			holder.txtRemainMoney.setText("还差" + item.negative + "元");
		} else {
			holder.txtRemainMoney.setVisibility(View.INVISIBLE);
		}
		// The three listed states hide the bar. Otherwise progress is parsed after removing "%",
		// so "45%" gives 45, and text that is not a whole number throws NumberFormatException.
		if ("已结清".equals(item.state) || "已满标".equals(item.state)
				|| "还款中".equals(item.state)) {
			holder.progressBar.setVisibility(View.INVISIBLE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(Integer.valueOf(item.progress
					.replace("%", "")));
		}

		// Enlarges every character of tenderRate but the last, so "12.5%" enlarges "12.5".
		TextViewUtils.setRelativeSize(holder.txtRate, item.tenderRate, 1.3f, 0,
				item.tenderRate.length() - 1);

		// Only the repayTime digits are enlarged; the appended suffix keeps normal size.
		TextViewUtils.setRelativeSize(holder.txtDuration, item.repayTime
				+ "个月", 1.3f, 0, item.repayTime.length());

		// Every ".00" is replaced, so "1.00" becomes "1.0". The result is written back into the
		// item, so the data keeps the shortened value.
		if (item.amountShortValue.contains(".00")) { // 1.00 --> 1.0
			item.amountShortValue = item.amountShortValue.replace(".00", ".0");
		}

		// The span covers only amountShortValue, leaving the unit and the trailing character at
		// normal size.
		TextViewUtils.setRelativeSize(holder.txtAmountMoney,
				item.amountShortValue + item.amountUnit + "元", 1.3f, 0,
				item.amountShortValue.length());

		// The background is set on every bind, so a recycled row never keeps the other state's
		// colour.
		if ("竞标中".equals(item.state)) {
			holder.txtStatus
					.setBackgroundResource(R.drawable.invest_detail_status_orange);
		} else {
			holder.txtStatus
					.setBackgroundResource(R.drawable.invest_detail_status_blue);
		}
		return convertView;
	}

	private class Holder {
		public TextView txtTitle;
		public TextView txtStatus;
		public TextView txtSchool;
		public TextView txtRemainMoney;
		public ProgressBar progressBar;
		public TextView txtRate;
		public TextView txtDuration;
		public TextView txtAmountMoney;
	}

}
