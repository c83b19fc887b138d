/*
 * Adapter for a channel list whose rows use the platform two-line layout. getView reads the
 * channel at the position, looks up its chosen category in the selection map by channel key, and
 * colours the row by comparing the position with the select index. Both setters only store their
 * value, so the list changes only when the caller notifies it.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Category;
import com.talbevia.android.api.Channel;

import java.util.List;
import java.util.Map;

/**
 * Lists the channels, one row each, with the category chosen in that channel under its name. The
 * row at the select index has a white background, the others a gray one.
 */
public class ChannelAdapter extends BaseAdapter {

    private Context mContext;

    private List<Channel> mChannelList;

    /**
     * Read on every getView call, so it must be set before the list first binds.
     */
    private Map<String, Category> mSelectCategories;

    /**
     * Starts at 0, so the first row shows as selected until another index is set.
     */
    private int mSelectIndex;

    public ChannelAdapter(Context context, List<Channel> channelList) {
        mContext = context;
        // Keeps the caller's list, so changes to it show after a notify call.
        mChannelList = channelList;
    }

    /**
     * Takes effect on the next rebind. The caller must call a notify method.
     */
    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
    }

    /**
     * Keeps the caller's map, keyed by Channel.getChannel(), and reads it on every rebind.
     */
    public void setSelectCategories(Map<String, Category> selectCategories) {
        mSelectCategories = selectCategories;
    }

    @Override
    public int getCount() {
        return mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Channel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed. Every field below is reset
            // on each bind, so a recycled row carries nothing over.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        TextView txtName = (TextView) convertView.findViewById(android.R.id.text1);
        TextView txtCategory = (TextView) convertView.findViewById(android.R.id.text2);

        Channel channel = mChannelList.get(position);
        Category category = mSelectCategories.get(channel.getChannel());
        txtName.setText(channel.getName());
        txtCategory.setText(category == null ? null : category.getName());
        // A channel with no chosen category hides the second line, so its row shows the name only.
        txtCategory.setVisibility(category == null ? View.GONE : View.VISIBLE);
        // Example: with select index 2, row 2 is white and rows 0, 1 and 3 are gray.
        convertView.setBackgroundResource(position == mSelectIndex ? R.color.white : R.color.gray_white);

        return convertView;
    }

}
