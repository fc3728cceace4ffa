/*
 * Binds call-log entries into list rows, reusing inflated rows through a Holder kept in the view's
 * tag so each row's four text views are looked up once. Missing names and numbers get fixed
 * placeholder text, the date is shown preformatted, and count is shown as a number of calls.
 */
package com.belriza.kpn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.MyCallLog;

public class CalllogAdapter extends AbsBaseAdapter<MyCallLog> {

    public CalllogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only a new row is inflated and searched for views; a recycled row brings its Holder in
        // the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.calllog_list_item_layout,
                    null);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.call_log_item_name);
            holder.numberTv = (TextView) convertView
                    .findViewById(R.id.call_log_item_number);
            holder.dateTv = (TextView) convertView
                    .findViewById(R.id.call_log_item_date);
            holder.typeTv = (TextView) convertView
                    .findViewById(R.id.call_log_item_type);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyCallLog cLog = getItem(position);
        // A null name shows "未知" (unknown) and a null number "保密" (withheld). Both branches set
        // text, so a recycled row never keeps the previous entry's values.
        if (cLog.name != null) {
            holder.nameTv.setText(cLog.name);
        }else{
            holder.nameTv.setText("未知");
        }
        if(cLog.number!=null){
        	holder.numberTv.setText(cLog.number);
        }else{
        	holder.numberTv.setText("保密");
        }
        	
        holder.dateTv.setText(cLog.dateformat);
        // For example, a count of 3 gives "拨打3次", "called 3 times".
        holder.typeTv.setText("拨打"+String.valueOf(cLog.count)+"次");
        return convertView;
    }

    public class Holder {
        public TextView nameTv;
        public TextView numberTv;
        public TextView dateTv;
        public TextView typeTv;
    }

}
