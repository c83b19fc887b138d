/*
 * Adapter over the caller's Record list. The second line of each row is built from two parts: the
 * amount run through a signed DecimalFormat, and the add time, joined by four spaces.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.android.api.Record;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists account log records, one row each: what changed, then the signed amount and the time.
 */
public class RecordAdapter extends BaseAdapter {

    private Context mContext;

    private List<Record> mRecordList;

    /**
     * Always shows the sign and at most two decimals, e.g. "+50" or "-12.5".
     */
    private DecimalFormat mAmountFormat = new DecimalFormat("+0.##;-0.##");

    public RecordAdapter(Context context, List<Record> recordList) {
        mContext = context;
        // Keeps the caller's list, so changes to it show after a notify call.
        mRecordList = recordList;
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is passed; both lines are rewritten on each
            // bind.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        TextView txtDesc = (TextView) convertView.findViewById(android.R.id.text1);
        TextView txtAmount = (TextView) convertView.findViewById(android.R.id.text2);

        Record record = mRecordList.get(position);
        txtDesc.setText(record.getDesc());
        // Example: an amount of 3.456 prints as "+3.46", -12.5 as "-12.5" and 0 as "+0", followed
        // by four spaces and the add time.
        txtAmount.setText(String.format("%s    %s", mAmountFormat.format(record.getAmount()), record.getAddTime()));

        return convertView;
    }

}
