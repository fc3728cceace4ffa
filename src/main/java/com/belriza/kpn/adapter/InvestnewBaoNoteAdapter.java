/*
 * Binds loan credit entries into list rows, reusing inflated rows through a Holder kept in the
 * view's tag. Every row shows title, state name, credit amount, profit and an end date filled into
 * the paying_enddate format string. Only items whose hasFloatingRate is "1" also show the floating
 * profit value and its label. The two branches differ only in those two views' visibility.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.LoanCredit;

public class InvestnewBaoNoteAdapter extends AbsBaseAdapter<LoanCredit> {

    public InvestnewBaoNoteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.listview_newbao_item1,
                    null);
            holder.notesTitle = (TextView) convertView
                    .findViewById(R.id.notetitle);
            holder.notesStatus = (TextView) convertView
                    .findViewById(R.id.notestatus);
            holder.coinsprofit = (TextView) convertView
                    .findViewById(R.id.yetprofit_item);
            holder.fixprofit = (TextView) convertView
                    .findViewById(R.id.fixprofit_item);
            holder.floatprofit = (TextView) convertView
                    .findViewById(R.id.floatprofit_item);
            holder.date = (TextView) convertView.findViewById(R.id.date_item);
            holder.floattxt = (TextView) convertView
                    .findViewById(R.id.wait_interest_label);
            holder.layout1 = (LinearLayout) convertView
                    .findViewById(R.id.layout_item1);

            convertView.setTag(holder);
        }

        // This also runs right after setTag for a new row, so new and recycled rows both take the
        // Holder from the tag.
        holder = (Holder) convertView.getTag();
        // layout1 is hidden first and then made visible again in both branches below.
        holder.layout1.setVisibility(View.GONE);

        LoanCredit loanCreditItem = getItem(position);

        // hasFloatingRate must be non-null or equals throws; only the exact string "1" counts as
        // floating.
        if (loanCreditItem.hasFloatingRate.equals("1")) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.notesTitle.setText(loanCreditItem.title);
            holder.notesStatus.setText(loanCreditItem.stateName);
            // The floating label and value are shown here and hidden in the else branch, so a
            // recycled row from a floating item does not keep them visible.
            holder.floattxt.setVisibility(View.VISIBLE);
            holder.floatprofit.setVisibility(View.VISIBLE);
            holder.coinsprofit.setText(loanCreditItem.creditAmount);
            holder.fixprofit.setText(loanCreditItem.profit);
            holder.floatprofit.setText(loanCreditItem.floatingProfit);
            // paying_enddate is a format string resource, and formattedEndTime fills its argument.
            holder.date.setText(mContext.getString(R.string.paying_enddate,
                    loanCreditItem.formattedEndTime));
        } else {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.notesTitle.setText(loanCreditItem.title);
            holder.notesStatus.setText(loanCreditItem.stateName);
            holder.floattxt.setVisibility(View.GONE);
            holder.floatprofit.setVisibility(View.GONE);
            holder.coinsprofit.setText(loanCreditItem.creditAmount);
            holder.fixprofit.setText(loanCreditItem.profit);
            holder.date.setText(mContext.getString(R.string.paying_enddate,
                    loanCreditItem.formattedEndTime));
        }

        return convertView;
    }

    private class Holder {
        public TextView notesTitle;
        public TextView notesStatus;
        public TextView coinsprofit;
        public TextView fixprofit;
        public TextView floatprofit;
        public TextView date;
        public TextView floattxt;

        public LinearLayout layout1;
    }

}
