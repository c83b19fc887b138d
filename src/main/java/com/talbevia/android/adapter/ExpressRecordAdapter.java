/*
 * List order is display order; no sorting or grouping is done here. getView binds each row by
 * position from the stored list.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.android.api.ExpressRecord;

import java.util.List;

/**
 * Lists the tracking steps of a delivery, one row each, with the step's text above its time.
 */
public class ExpressRecordAdapter extends BaseAdapter {

    private Context mContext;

    private List<ExpressRecord> mRecordList;

    public ExpressRecordAdapter(Context context, List<ExpressRecord> recordList) {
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
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list offers no view to reuse; both lines are overwritten on
            // every bind.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        TextView txtContext = (TextView) convertView.findViewById(android.R.id.text1);
        TextView txtTime = (TextView) convertView.findViewById(android.R.id.text2);

        ExpressRecord record = mRecordList.get(position);
        // Both strings are shown exactly as the record holds them.
        txtContext.setText(record.getContext());
        txtTime.setText(record.getTime());

        return convertView;
    }

}
