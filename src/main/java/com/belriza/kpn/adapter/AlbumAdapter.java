package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.FileInfo;

import java.util.List;

public class AlbumAdapter extends AbsBaseAdapter<FileInfo> {

	public AlbumAdapter(Context context, List<FileInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.griditem_album, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.layerView = convertView.findViewById(R.id.layer);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		FileInfo fileInfo = getItem(position);
		displayImage(holder.imageView, "file://" + fileInfo.path, R.drawable.loading_default, R.drawable.loading_default);
		// Visibility is set in both cases because a recycled cell may still show the previous
		// item's overlay.
		holder.layerView.setVisibility(fileInfo.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class Holder {
		public ImageView imageView;
		public View layerView;
	}

}
