/*
 * Builds a two-column mall listing from a list of trends, where each trend becomes a title row
 * followed by rows of goods, with spacer rows around them. refreshPositionMetadataList flattens
 * the trend list into mPositionList, which holds one entry per list row. getCount, getItemViewType
 * and getView all read that list, so it must be rebuilt whenever the trends change. getView
 * inflates a layout by row type and then binds the title or the goods cells. A tap on a title
 * opens MallMoreActivity with the trend's name and code, and a tap on a goods cell opens
 * GoodsDetailActivity with that goods' id.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.GoodsDetailActivity;
import com.talbevia.android.activity.MallMoreActivity;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.MallTrend;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallTrendAdapter extends BaseAdapter {

    /**
     * View type ids must stay in the range 0 to TYPE_COUNT-1, because getItemViewType returns them
     * as they are and the ListView recycler keys its recycled views on them.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_SPACE = 2;

    /**
     * Goods per row: used both to count goods rows in refreshPositionMetadataList and to map a row
     * cell to a goods index in handleGoods.
     */
    private static final int NUM_COLUMNS = 2;
    private static final int TYPE_COUNT = 3;

    /**
     * The Integer is the group index captured when the title was bound, and mTrendList is read at
     * click time, so that index must still exist in the list.
     */
    private OnItemViewClickListener<Integer> mTitleOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            Intent intent = new Intent(mContext, MallMoreActivity.class);
            intent.putExtra("title", mTrendList.get(position).getName());
            intent.putExtra("channel", mTrendList.get(position).getCode());
            mContext.startActivity(intent);
        }
    };

    /**
     * The bundle carries the group index and the flat goods index (realPosition from handleGoods),
     * not the row index stored in PositionMetadata.
     */
    private OnItemViewClickListener<Bundle> mGoodsOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
        @Override
        public void onClick(View view, Bundle bundle) {
            int groupPosition = bundle.getInt("groupPosition");
            int childrenPosition = bundle.getInt("childrenPosition");
            Goods goods = mTrendList.get(groupPosition).getGoodsList().get(childrenPosition);
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("id", goods.getId());
            mContext.startActivity(intent);
        }
    };

    private Context mContext;
    private List<MallTrend> mTrendList;

    /**
     * One descriptor per visible row, built only by refreshPositionMetadataList; it starts empty,
     * so the adapter reports zero rows until the first refresh.
     */
    private List<PositionMetadata> mPositionList;
    private LayoutInflater mLayoutInflater;

    public MallTrendAdapter(Context context, List<MallTrend> trendList) {
        mContext = context;
        mTrendList = trendList;
        mLayoutInflater = LayoutInflater.from(mContext);

        mPositionList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mPositionList.size();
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
        int type = mPositionList.get(position).getItemViewType();
        int groupPosition = mPositionList.get(position).getGroupPosition();
        int childrenPosition = mPositionList.get(position).getChildrenPosition();

        // ListView only offers a recycled view whose type matches this position, so a reused view
        // already has the layout that createView would inflate for this type.
        if (convertView == null) {
            convertView = createView(type, parent);
        }

        // Spacer rows have no case because they carry no data and their inflated layout needs no
        // binding.
        switch (type) {
            case TYPE_TITLE:
                handleTitle(groupPosition, convertView);
                break;
            case TYPE_GOODS:
                handleGoods(groupPosition, childrenPosition, convertView);
                break;
        }

        return convertView;
    }

    private void handleTitle(int groupPosition, View convertView) {
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        txtName.setText(mTrendList.get(groupPosition).getName());

        // The listener is set again on every bind so that a recycled title view doesn't keep the
        // previous group's index.
        convertView.setOnClickListener(new ItemViewClickWrap<>(groupPosition, mTitleOnItemViewClickListener));
    }

    private void handleGoods(int groupPosition, int childrenPosition, View convertView) {
        List<Goods> goodsList = mTrendList.get(groupPosition).getGoodsList();
        LinearLayout layoutParent = (LinearLayout) convertView;

        // Each child of the goods row is one column cell, and its goods index is row × NUM_COLUMNS
        // + cell. Example: row 1, cell 1 gives 1 × 2 + 1 = 3, so with 3 goods that cell is past
        // the end and gets hidden.
        for (int i = 0; i < layoutParent.getChildCount(); i++) {
            View chid = layoutParent.getChildAt(i);
            int realPosition = childrenPosition * NUM_COLUMNS + i;

            if(realPosition < goodsList.size()) {
                initChildView(groupPosition, realPosition, chid);
            }

            // INVISIBLE rather than GONE keeps the empty cell's space in the row, so a lone last
            // item keeps its column position.
            chid.setVisibility(realPosition < goodsList.size() ? View.VISIBLE : View.INVISIBLE);

            Bundle bundle = new Bundle();
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childrenPosition", realPosition);

            chid.setOnClickListener(new ItemViewClickWrap<>(bundle, mGoodsOnItemViewClickListener));
        }
    }

    private void initChildView(int groupPosition, int childrenPosition, View convertView) {
        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        ImageView imgOld = (ImageView) convertView.findViewById(R.id.img_old);
        ImageView imgSold = (ImageView) convertView.findViewById(R.id.img_sold);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);


        Goods goods = mTrendList.get(groupPosition).getGoodsList().get(childrenPosition);
        BaseApplication.getImageManager().setImage(imgCover, goods.getImage(), R.color.gray_white);
        // Only old goods show a badge: the old badge when stock is above zero, the sold badge when
        // stock is exactly zero, and neither for goods that aren't old.
        imgOld.setVisibility(goods.isOld() && goods.getStock() > 0 ? View.VISIBLE : View.GONE);
        imgSold.setVisibility(goods.isOld() && goods.getStock() == 0 ? View.VISIBLE : View.GONE);
        txtName.setText(goods.getTitle());
        txtDesc.setText(goods.getSubtitle());
    }

    private View createView(int type, ViewGroup parent) {
        View view = null;

        switch (type) {
            case TYPE_TITLE:
                view = mLayoutInflater.inflate(R.layout.layout_mall_trend_title_item, parent, false);
                break;
            case TYPE_GOODS:
                view = mLayoutInflater.inflate(R.layout.layout_mall_trend_goods_item, parent, false);
                break;
            case TYPE_SPACE:
                view = mLayoutInflater.inflate(R.layout.layout_mall_trend_space_item, parent, false);
                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return mPositionList.get(position).getItemViewType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Call after the trend list changes and before the list is redrawn. Each trend adds a spacer,
     * a title and ceil(goods/2) goods rows, and one spacer closes the list. Example: trends with 3
     * and 0 goods give spacer, title, goods, goods, spacer, title, spacer, which is 7 rows.
     */
    public void refreshPositionMetadataList() {
        mPositionList.clear();

        for (int i = 0; i < mTrendList.size(); i++) {
            mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
            mPositionList.add(new PositionMetadata(TYPE_TITLE, i, -1));

            List<Goods> goodsList = mTrendList.get(i).getGoodsList();
            // Integer ceiling division. For example, 5 goods give (5 + 1) / 2 = 3 rows, and 0
            // goods give 0 rows, so the trend shows only its title.
            int count = (goodsList.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;

            for (int j = 0; j < count; j++) {
                mPositionList.add(new PositionMetadata(TYPE_GOODS, i, j));
            }
        }

        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
    }

    /**
     * Describes one list row. For goods rows, childrenPosition is the row index within the group;
     * handleGoods turns it into goods indexes.
     */
    private class PositionMetadata {

        private int mItemViewType;
        private int mGroupPosition;
        private int mChildrenPosition;

        /**
         *
         * @param itemViewType
         * @param groupPosition -1 表示当 itemViewType == TYPE_SPACE 时
         * @param childrenPosition -1 表示当 itemViewType != TYPE_GOODS 时
         */
        public PositionMetadata(int itemViewType, int groupPosition, int childrenPosition) {
            mItemViewType = itemViewType;
            mGroupPosition = groupPosition;
            mChildrenPosition = childrenPosition;
        }

        public int getItemViewType() {
            return mItemViewType;
        }

        public int getGroupPosition() {
            return mGroupPosition;
        }

        public int getChildrenPosition() {
            return mChildrenPosition;
        }
    }
}
