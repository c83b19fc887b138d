/*
 * Fills a list of ranks, one row per entry, from a single recycled layout, showing each rank's
 * name, birth and proname in three text views.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Rank;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private Context mContext;
    private List<Rank> mRankList;

    public RankAdapter(Context context, List<Rank> rankList) {
        mContext = context;
        mRankList = rankList;
    }

    @Override
    public int getCount() {
        return mRankList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All rows share one layout, so any recycled view is reused and only its three texts
            // are rebound.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_rank_item, parent, false);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);
        TextView txtPro = (TextView) convertView.findViewById(R.id.txt_pro);

        Rank rank = mRankList.get(position);
        txtName.setText(rank.getName());
        txtBody.setText(rank.getBirth());
        txtPro.setText(rank.getProname());

        return convertView;
    }
}
