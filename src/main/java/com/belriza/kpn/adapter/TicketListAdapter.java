/*
 * Lists promotion tickets with a name, a date range, an amount, a price background and a status
 * badge, all driven by each item's used code. The constructor receives the userPromotionId that is
 * currently chosen. Any row whose id matches it gets the selected badge, whatever its used value.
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
 * 类名：TicketListAdapter 功能：体验券列表适配器
 */
public class TicketListAdapter extends AbsBaseAdapter<Promotion> {
	/**
	 * Backgrounds for unused tickets cycle by position through these three drawables; position 4
	 * gives 4 % 3 = 1, the second entry.
	 */
	private int[] imageResIds;
	private int selectedUserPromotionId;
	public TicketListAdapter(Context context, int selectedUserPromotionId) {
		super(context);
		this.selectedUserPromotionId = selectedUserPromotionId;
		imageResIds = new int[] {R.drawable.ticket_price_blue, R.drawable.ticket_price_yelllow, 
				R.drawable.ticket_price_orange};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_ticket, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Promotion item = getItem(position);
		holder.txtName.setText(item.name);
		// Only the part of each formatted time before its first space is kept. Start "A 10:00" and
		// end "B 18:00" give "A-B".
		holder.txtTime.setText(mContext.getString(R.string.ticket_time,
				item.formattedStartTime.split(" ")[0] + "-" + item.formattedEndTime.split(" ")[0]));
		holder.txtPrice.setText(mContext.getString(R.string.rmb) + item.obtainAmount);
		// Only used == 0 gets a cycling colour; every other used value gets the grey background.
		if(item.used == 0){
			holder.txtPrice.setBackgroundResource(imageResIds[position%imageResIds.length]);
		} else{
			holder.txtPrice.setBackgroundResource(R.drawable.ticket_price_grey);
		}
		// used 0 hides the badge, used 3 shows the selected badge, and any other value shows the
		// disabled badge.
		if(item.used == 0){
			holder.statusImage.setVisibility(View.GONE);
		} else if(item.used == 3){
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.ticket_status_selected);
		} else{
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.ticket_status_disable);
		}
		// Checked last so the chosen ticket's selected badge overrides whatever the used-based
		// branch set, even for a grey ticket.
		if(item.userPromotionId == selectedUserPromotionId){
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.ticket_status_selected);
		}
		return convertView;
	}

	private class Holder {
		public TextView txtName;
		public TextView txtPrice;
		public TextView txtTime;
		public ImageView statusImage;
	}

}
