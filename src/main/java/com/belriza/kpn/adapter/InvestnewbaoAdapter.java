/*
 * Binds investment products into list rows, reusing inflated rows through a Holder kept in the
 * view's tag. Each row shows title, state, a minimum-purchase-and-buyer-count line, a duration
 * with a greyed suffix, and a rate enlarged except for its last character. The rate comes from the
 * floating or the applied rate depending on hasFloatingRate. The status text gets its own
 * recolored rounded background, and the top divider is hidden on the first row.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.LoanBao;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.TextViewUtils;

public class InvestnewbaoAdapter extends AbsBaseAdapter<LoanBao> {

    public InvestnewbaoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.list_investbao_item, null);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.head_item3);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.status);
            holder.txtRate = (TextView) convertView.findViewById(R.id.rate);
            holder.interzone = (TextView) convertView.findViewById(R.id.interzone);
            holder.txtDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.buyDate = (TextView) convertView.findViewById(R.id.buydate);
            holder.ratetag = (TextView) convertView.findViewById(R.id.ratetag);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        LoanBao item = getItem(position);
        // The suffix " 理财期限" is five characters, which is the range greyed out below through
        // duration.length() - 5.
        String duration = item.repayTimeLimit + item.repayTimeType + " 理财期限";
        // "￥" is stripped before getDecimalValu. The result is followed by "元起购," (yuan minimum
        // purchase) and the buyer count plus "人已购买" (people have bought).
        String buydate = CommonUtils.getDecimalValu(item.formattedInvestMinLimit.replace("￥", "")) + "元起购,"
                + item.investedCount + "人已购买";
        holder.txtTitle.setText(item.title);
        holder.txtStatus.setText(item.stateName);
        holder.buyDate.setText(buydate);

        // hasFloatingRate must be non-null. The exact string "1" shows the floating rate with a
        // range label built from the applied rate; anything else shows the applied rate alone.
        if (item.hasFloatingRate.equals("1")) {// 可浮动
            // Characters from 0 up to length - 1 are scaled by 2.5, leaving only the last
            // character at normal size. For example, a five-character rate string has its first
            // four characters enlarged.
            TextViewUtils.setRelativeSize(holder.txtRate,
                    item.formattedFloatingRate, 2.5f, 0,
                    item.formattedFloatingRate.length() - 1);
            holder.interzone.setText("最高（年化）-" + item.formattedApplyRate + "稳盈（年化)");
            holder.ratetag.setText(convertView.getResources().getText(
                    R.string.invest_detail_ratemaxtag));
        } else {
            TextViewUtils.setRelativeSize(holder.txtRate,
                    item.formattedApplyRate, 2.5f, 0,
                    item.formattedApplyRate.length() - 1);
            holder.interzone.setText("稳盈（年化)");
            holder.ratetag.setText(convertView.getResources().getText(
                    R.string.invest_detail_ratetag));
        }

        // For example, if repayTimeLimit plus repayTimeType is 3 characters, duration is 8 long,
        // and characters 3 to 8 are greyed, which is exactly the suffix.
        TextViewUtils.setForegroundColor(
                holder.txtDuration,
                duration,
                convertView.getResources().getColor(
                        R.color.grey_grey_text), duration.length() - 5,
                duration.length());

        // Each row recolors its own copy of the status background (mutate, so the rows don't
        // share one color), and the corner radius is set again each time.
        GradientDrawable statusBackground = (GradientDrawable) holder.txtStatus.getResources().getDrawable(
                R.drawable.kpn_status_bg).mutate();
        // stateColor passes through colorstr first; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        statusBackground.setColor(Color.parseColor(CommonUtils.colorstr(item.stateColor)));
        statusBackground.setCornerRadius(30);
        holder.txtStatus.setBackgroundDrawable(statusBackground);

        // The divider is set on every bind because rows are recycled; only the first row has none.
        holder.topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class Holder {
        public TextView txtTitle, txtStatus, txtRate, txtDuration;
        public TextView buyDate, interzone, ratetag;
        public View topDivider;
    }

}
