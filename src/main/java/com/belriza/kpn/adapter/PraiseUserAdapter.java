/*
 * Grid adapter for the users who praised a loan, binding each Praise's avatar and nickname to a
 * recycled cell whose two child views are cached in a Holder.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Praise;

/**
 * Grid of the users who praised a loan: avatar and nickname.
 */
public class PraiseUserAdapter extends AbsBaseAdapter<Praise> {

	public PraiseUserAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Grid cells use their own griditem layout, not a list row.
			convertView = mInflater.inflate(R.layout.griditem_praise_user, null);
			holder.imgUserHead = (ImageView) convertView.findViewById(R.id.user_image);
			holder.txtNickname = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Praise item = getItem(position);
		displayImage(holder.imgUserHead, item.upAvatar, R.drawable.user_head_default, R.drawable.user_head_default);
		holder.txtNickname.setText(item.upNickname);
		return convertView;
	}

	/**
	 * Keeps the cell's two views so each bind only sets data.
	 */
	private class Holder {
		public ImageView imgUserHead;
		public TextView txtNickname;
	}
}
