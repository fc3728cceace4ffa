package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Bill;
import com.belriza.kpn.view.MySectionIndexer;
import com.belriza.kpn.view.PinnedHeaderListView;

import java.util.List;

/**
 * Adapter
 */
public class BillListAdapter extends AbsBaseAdapter<Bill> implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	// 控制Group变化的对象
	private MySectionIndexer mIndexer;
	/**
	 * Scroll events are passed on to this listener after the pinned header is updated.
	 */
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * -1 means no position is cached; getPinnedHeaderState returns 0 while the top position equals
	 * it.
	 */
	private int mLocationPosition = -1;

	public BillListAdapter(Context context, List<Bill> list, MySectionIndexer sectionIndexer, AbsListView.OnScrollListener onScrollListener) {
		super(context, list);
		mIndexer = sectionIndexer;
		scrollListener = onScrollListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View currView = convertView;
		if (null == currView) {
			holder = new Holder();
			currView = LayoutInflater.from(mContext).inflate(R.layout.listitem_bill, null);
			holder.groupTextView = (TextView) currView.findViewById(R.id.header_text);
			holder.imgIcon = (ImageView) currView.findViewById(R.id.icon);
			holder.txtAmount = (TextView) currView.findViewById(R.id.amount);
			holder.txtTitle = (TextView) currView.findViewById(R.id.title);
			holder.txtDate = (TextView) currView.findViewById(R.id.date);
			currView.setTag(holder);
		} else {
			holder = (Holder) currView.getTag();
		}
		Bill bill = getData().get(position);

		// 当前要显示的Group信息
		int section = mIndexer.getSectionForPosition(position);// 当前的Group对应
																// 的section
																// index
		int headerViewPos = mIndexer.getPositionForSection(section);// 根据当前的section
																	// index
																	// 获取对应的
																	// 位置

		if (headerViewPos == position) {// 如果当前的位置是某个分组的第一个
			// A month header is shown only on the first row of a section, e.g. "3月" for month 3.
			holder.groupTextView.setVisibility(View.VISIBLE);
			holder.groupTextView.setText(bill.month + "月");
		} else {
			holder.groupTextView.setVisibility(View.GONE);
		}
		String personalIncome = bill.income.replace(mContext.getString(R.string.rmb), "");
		String personalExpense = bill.expense.replace(mContext.getString(R.string.rmb), "");
		String personalFreeze = bill.freeze.replace(mContext.getString(R.string.rmb), "");
		// A row shows income if it is not "0.00", otherwise expense, otherwise freeze; when all
		// three are zero it shows the zero amount without an icon.
		if (!personalIncome.equals("0.00")) {
			holder.txtAmount.setText("+" + personalIncome);
			holder.imgIcon.setImageResource(R.drawable.bill_icon_income);
		} else if (!personalExpense.equals("0.00")) {
			holder.txtAmount.setText("-" + personalExpense);
			holder.imgIcon.setImageResource(R.drawable.bill_icon_outcome);
		} else if (!personalFreeze.equals("0.00")) {
			holder.txtAmount.setText(personalFreeze);
			holder.imgIcon.setImageResource(R.drawable.bill_icon_freeze);
		} else {
			holder.txtAmount.setText(personalFreeze);
			holder.imgIcon.setImageDrawable(null);
		}
		holder.txtTitle.setText(bill.detail);
		// Keeps only the part before the first space, e.g. "2015-03-01 10:00" becomes
		// "2015-03-01".
		holder.txtDate.setText(bill.time.split(" ")[0]);
		return currView;
	}

	/**
	 * Returns 0 to hide the pinned header, 1 to show it, or 2 when it is
	 * pushed up by the next section.
	 */
	@Override
	public int getPinnedHeaderState(int position) {// 得到ListView中最上层的Item的Position
		// A negative position, such as an empty list, hides the header.
		if (position < 0) {
			return 0;
		}
		if (mLocationPosition != -1 && mLocationPosition == position) {
			return 0;
		}
		// The cached position is cleared after one check.
		mLocationPosition = -1;
		int section = mIndexer.getSectionForPosition(position);// 当前的Group对应 的section
																// index
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);// 根据当前的section
																				// index
																				// 获取对应的
																				// 位置
		// 当ListView的顶端的下一个Item的位置与当前的Group的第一个的Item的位置相同的时候，放回USHED_UP,其他情况返回VISIBLE
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			// The last row of a section lets the next header push the pinned one up.
			return 2;
		}
		return 1;
	}

	/**
	 * Configures the pinned header view to match the first visible list item.
	 * 
	 * @param header
	 *            pinned header view.
	 * @param position
	 *            position of the first visible list item.
	 * @param alpha
	 *            fading of the header view, between 0 and 255.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {// 设置悬停标题显示的月份
		int section = mIndexer.getSectionForPosition(position);// 每个section对应的item位置的下标
		// Characters 5-7 of the section title are taken as the month, e.g. "2015-03" gives "03",
		// which becomes "3".
		String month = mIndexer.getSections()[section].substring(5, 7);
		if (month.startsWith("0")) {
			month = month.substring(1, 2);
		}
		((TextView) header.findViewById(R.id.header_text)).setText(month + "月");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {// 如果是期望的View的时候，配置Header的信息，其余的PinnedHeaderListView.PinnedHeaderAdapter
													// .onScroll的方法与AbsListView.OnScrollListener中onScroll方法意义的完全相同
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private class Holder {
		TextView groupTextView;
		ImageView imgIcon;
		TextView txtAmount;
		TextView txtTitle;
		TextView txtDate;
	}
}
