/*
 * Binds a list of Payment installments to rows that show the period text, a state label coloured
 * by its value, the amount due with its tail enlarged, and a payoff button whose enabled state and
 * text follow item.pay. Rows are recycled through a Holder kept as the view's tag. A payoff click
 * reaches the OnPayoffButtonClickListener, with the period text built for that row, only when no
 * earlier row in the adapter's data is still "current" or "overdue"; otherwise a toast is shown.
 * The mark image is visible only on overdue rows and forwards its click to the mark listener.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Payment;
import com.belriza.kpn.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CurrentLoanAdapter extends AbsBaseAdapter<Payment> {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * May be null, in which case a payoff click that passes the order check does nothing; the mark
	 * listener below follows the same rule.
	 */
	private OnPayoffButtonClickListener listener;
	private OnLoanItemMarkClickListener markClickListener;

	public CurrentLoanAdapter(Context context, List<Payment> list,
			OnPayoffButtonClickListener listener,
			OnLoanItemMarkClickListener markClickListener) {
		super(context, list);
		this.listener = listener;
		this.markClickListener = markClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The first bind of a row inflates the layout and caches its child views in a Holder, so
		// later binds of a recycled view skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_current_loan, null);

			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.txtTimeOut = (TextView) convertView
					.findViewById(R.id.time_out);
			holder.txtNeedPayoffTotalMoney = (TextView) convertView
					.findViewById(R.id.total);
			holder.btnPayoff = (Button) convertView.findViewById(R.id.pay_off);
			holder.labelText = (TextView) convertView.findViewById(R.id.label);
			holder.imgMark = (ImageView) convertView.findViewById(R.id.mark);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Payment item = getItem(position);

		// The period text is item.payableTime followed by phase_format filled with item.ordTime;
		// the same string is shown here and later handed to the payoff listener.
		final String payableTime = new StringBuilder(
				String.valueOf(item.payableTime)).append(
				mContext.getString(R.string.phase_format, item.ordTime))
				.toString();
		holder.txtTime.setText(payableTime);
		holder.txtTimeOut.setText(item.state);
		// item.state must be non-null because equals is called on it; the first literal gets
		// green, the second blue, and any other state red.
		if (item.state.equals("待还款")) {
			holder.txtTimeOut.setTextColor(mContext.getResources().getColor(
					R.color.green_text));
		} else if (item.state.equals("已还款")) {
			holder.txtTimeOut.setTextColor(mContext.getResources().getColor(
					R.color.blue));
		} else {
			holder.txtTimeOut.setTextColor(mContext.getResources().getColor(
					R.color.red_text));
		}

		SpannableString ss = new SpannableString(
				mContext.getString(R.string.need_payoff_total_format,
						item.payAmountValue));
		// Enlarges the text by 1.2x from character offset 8 to the end, leaving the first 8
		// characters at normal size; the formatted string must be at least 8 characters long or
		// setSpan throws IndexOutOfBoundsException.
		ss.setSpan(new RelativeSizeSpan(1.2f), 8, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.txtNeedPayoffTotalMoney.setText(ss);
		// "current" and "overdue" enable the button and "advance" disables it, all three keeping
		// the payoff text; "paid" disables it and shows the paid text. Any other value changes
		// nothing, so the button keeps what the recycled row last set.
		if (item.pay.equals("current") || item.pay.equals("overdue")) {
			enableButton(holder.btnPayoff);
			holder.btnPayoff.setText(R.string.pay_off);
		} else if (item.pay.equals("advance")) {
			disableButton(holder.btnPayoff);
			holder.btnPayoff.setText(R.string.pay_off);
		} else if (item.pay.equals("paid")) {
			disableButton(holder.btnPayoff);
			holder.btnPayoff.setText(R.string.status_paid);
		}

		// Only overdue rows get the second label and the visible mark; every other row is reset to
		// the first label with the mark gone, so recycled rows do not keep an old mark.
		if (item.pay.equals("overdue")) {
			holder.labelText.setText(R.string.need_payoff_total_label_2);
			holder.imgMark.setVisibility(View.VISIBLE);
		} else {
			holder.labelText.setText(R.string.need_payoff_total_label_1);
			holder.imgMark.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, replacing the recycled row's, so each click sees
		// this row's position and item.
		holder.btnPayoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// earlier installments must be paid first
				boolean previousNeedPay = false;
				// Scans every row before this one; for example, at position 2 with row 0 "paid"
				// and row 1 "overdue", the scan stops at row 1, the toast appears and the listener
				// is not called.
				if (position > 0) {
					for (int i = 0; i < position; i++) {
						Payment earlierItem = getData().get(i);
						if (earlierItem.pay.equals("current")
								|| earlierItem.pay.equals("overdue")) {
							previousNeedPay = true;
							break;
						}
					}
				}
				if (previousNeedPay) {
					UIUtils.showToast(R.string.pay_in_order_toast);
					return;
				}
				if (listener != null) {
					listener.onPayoffButtonClick(item, payableTime);
				}

			}
		});

		holder.imgMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markClickListener != null) {
					markClickListener.onLoanItemMarkClick();
				}
			}
		});
		return convertView;
	}

	/**
	 * Enabled always goes with unselected here and disabled with selected, so the two flags change
	 * together.
	 */
	private void enableButton(Button button) {
		button.setEnabled(true);
		button.setSelected(false);
	}

	private void disableButton(Button button) {
		button.setEnabled(false);
		button.setSelected(true);
	}

	private class Holder {

		public TextView txtTime;
		public TextView labelText;
		public TextView txtTimeOut;
		public Button btnPayoff;
		public TextView txtNeedPayoffTotalMoney;
		public ImageView imgMark;
	}

	/**
	 * The date argument receives the period text built in getView for the clicked row.
	 */
	public interface OnPayoffButtonClickListener {
		public void onPayoffButtonClick(Payment item, String date);
	}

	public interface OnLoanItemMarkClickListener {
		public void onLoanItemMarkClick();
	}

}
