/*
 * Lists bank cards, where an entry with an empty card id stands for an "add card" row. Taps are
 * reported through three caller-supplied listeners. Tapping the add row calls the add listener,
 * while tapping a real card's data area calls the select listener with that card and its delete
 * area calls the delete listener. The list starts empty and is filled through the base class's
 * data methods.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.BankCard;
import com.belriza.kpn.utils.StringUtils;

public class BankCardAdapter extends AbsBaseAdapter<BankCard> {
	private OnBankSelectClickListener onBankSelectClickListener;
	private OnBankAddClickListener onBankAddClickListener;
	private OnBankDeleteClickListener onBankDeleteClickListener;

	/**
	 * Any listener may be null, and each is checked at tap time, so the matching taps then do
	 * nothing.
	 */
	public BankCardAdapter(Context context, OnBankSelectClickListener onBankSelectClickListener, OnBankAddClickListener onBankAddClickListener, OnBankDeleteClickListener onBankDeleteClickListener) {
		super(context);
		this.onBankSelectClickListener = onBankSelectClickListener;
		this.onBankAddClickListener = onBankAddClickListener;
		this.onBankDeleteClickListener = onBankDeleteClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_bank_card, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.add = (ImageView) convertView.findViewById(R.id.add);
			holder.txtBankcardName = (TextView) convertView.findViewById(R.id.bankcard_name);
			holder.txtBankcardNumber = (TextView) convertView.findViewById(R.id.bankcard_number);
			holder.dataLayout = convertView.findViewById(R.id.data_layout);
			holder.deleteLayout = convertView.findViewById(R.id.delete_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Final so the listeners created below capture this row's card; each bind replaces them,
		// so a reused row reports the card it now shows.
		final BankCard item = getItem(position);
		// StringUtils.isEmpty on the card id picks the row type, so such an entry gets the add
		// icon and fixed strings instead of card data.
		if (StringUtils.isEmpty(item.bankCardId)) {
			holder.checkBox.setVisibility(View.GONE);
			holder.add.setVisibility(View.VISIBLE);
			holder.txtBankcardName.setText(R.string.withdraw_add_bank_title);
			holder.txtBankcardNumber.setText(R.string.withdraw_add_bank_content);
			holder.dataLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onBankAddClickListener != null) {
						onBankAddClickListener.onBankAddClick();
					}
				}
			});
			// nothing to delete here, whatever card the recycled row showed before
			holder.deleteLayout.setOnClickListener(null);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.add.setVisibility(View.GONE);
			holder.txtBankcardName.setText(item.bankCNName);
			holder.txtBankcardNumber.setText(item.bankCardId);
			// The check state mirrors the card's default flag and is set on every bind, since
			// recycled rows keep their old check state.
			holder.checkBox.setChecked(item.isDefault());
			holder.dataLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onBankSelectClickListener != null) {
						onBankSelectClickListener.onBankSelectClick(item);
					}
				}
			});
			// The add row clears the delete listener, so a recycled row never deletes an earlier
			// card.
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onBankDeleteClickListener != null) {
						onBankDeleteClickListener.onBankDeleteClick(item);
					}
				}
			});
		}
		return convertView;
	}

	private class Holder {
		public CheckBox checkBox;
		public ImageView add;
		public TextView txtBankcardName;
		public TextView txtBankcardNumber;
		public View dataLayout;
		public View deleteLayout;
	}

	public interface OnBankAddClickListener {
		public void onBankAddClick();
	}

	public interface OnBankSelectClickListener {
		public void onBankSelectClick(BankCard item);
	}

	public interface OnBankDeleteClickListener {
		public void onBankDeleteClick(BankCard item);
	}
}
