/*
 * Flattens a list of keyword groups into list rows, showing each group as a title row, then its
 * keywords five to a row, then a spacer row. refreshPositionMetadataList fills mPositionList with
 * one PositionMetadata per row, and the count, the view type and the binding all read from it. The
 * adapter is empty until that method runs, and it does not see edits to mKeywordGroups until the
 * method runs again. A click on a keyword cell hands the listener a Bundle holding the group index
 * and the keyword's index within the group.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.KeywordGroup;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchIndexAdapter extends BaseAdapter {

    /**
     * Cells per grid row, shared by the row count and the cell-to-keyword mapping.
     */
    private static final int NUM_COLUMNS = 5;

    /**
     * View types must lie in 0..TYPE_COUNT-1, the range declared by getViewTypeCount.
     */
    private static final int TYPE_GROUP = 0;

    private static final int TYPE_CHILD = 1;

    private static final int TYPE_SPACE = 2;

    private static final int TYPE_COUNT = 3;

    private OnItemViewClickListener<Bundle> mOnItemViewClickListener;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<KeywordGroup> mKeywordGroups;

    /**
     * The flattened row list; its size is what getCount reports.
     */
    private List<PositionMetadata> mPositionList;

    public SearchIndexAdapter(Context context, List<KeywordGroup> keywordGroups) {
        mContext = context;
        mKeywordGroups = keywordGroups;
        mLayoutInflater = LayoutInflater.from(mContext);

        mPositionList = new ArrayList<PositionMetadata>();
    }

    public void setOnItemViewClickListener(
            OnItemViewClickListener<Bundle> onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getCount() {
        return mPositionList.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the boxed position rather than a keyword.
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

        // A recycled view always matches this row's type because types are reported per position,
        // so only a missing view is inflated.
        if (convertView == null) {
            convertView = createView(type, parent);
        }

        // Spacer rows have nothing to bind.
        switch (type) {
            case TYPE_GROUP:
                handleGroupView(groupPosition, convertView);
                break;
            case TYPE_CHILD:
                handleChildView(groupPosition, childrenPosition, convertView);
                break;
        }

        return convertView;
    }

    private void handleGroupView(int groupPosition, View convertView) {
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        txtName.setText(mKeywordGroups.get(groupPosition).getName());
    }

    private void handleChildView(int groupPosition, int childrenPosition, View convertView) {
        List<String> keywords = mKeywordGroups.get(groupPosition).getKeywords();

        // Assumes the child row layout is a LinearLayout of TextViews whose count matches
        // NUM_COLUMNS.
        LinearLayout layoutParent = (LinearLayout) convertView;
        for (int i = 0; i < layoutParent.getChildCount(); i++) {
            TextView chid = (TextView) layoutParent.getChildAt(i);
            // Example: with 7 keywords, grid row 1 maps cells 0..4 to indices 5..9, so only the
            // first two cells are shown.
            int realPosition = childrenPosition * NUM_COLUMNS + i;

            if (realPosition < keywords.size()) {
                chid.setText(keywords.get(realPosition));
            }
            // INVISIBLE keeps each empty cell's width, so a short last row stays aligned with the
            // full rows above it.
            chid.setVisibility(realPosition < keywords.size() ? View.VISIBLE : View.INVISIBLE);

            // "childrenPosition" holds the keyword's index in the group, not the grid row index.
            Bundle bundle = new Bundle();
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childrenPosition", realPosition);
            chid.setOnClickListener(new ItemViewClickWrap<>(bundle, mOnItemViewClickListener));
        }
    }

    private View createView(int type, ViewGroup parent) {
        View view;
        switch (type) {
            case TYPE_GROUP:
                view = mLayoutInflater.inflate(R.layout.layout_search_index_group_item, parent, false);
                break;
            case TYPE_CHILD:
                view = mLayoutInflater.inflate(R.layout.layout_search_index_child_item, parent, false);
                break;
            case TYPE_SPACE:
                view = mLayoutInflater.inflate(R.layout.layout_search_index_space_item, parent, false);
                break;
            // Only reached for a type other than the three constants.
            default:
                view = null;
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

    public void refreshPositionMetadataList() {
        // Clearing first makes a repeated call rebuild the rows rather than append to them.
        this.mPositionList.clear();

        for (int i = 0; i < mKeywordGroups.size(); i++) {
            this.mPositionList.add(new PositionMetadata(TYPE_GROUP, i, -1));

            List<String> keywords = mKeywordGroups.get(i).getKeywords();
            // Ceiling division: 7 keywords give (7 + 4) / 5 = 2 rows, 5 give 1, and none give 0,
            // leaving just the title and spacer.
            int count = (keywords.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
            for (int j = 0; j < count; j++) {
                this.mPositionList.add(new PositionMetadata(TYPE_CHILD, i, j));
            }

            // A spacer row closes every group, including an empty one.
            this.mPositionList.add(new PositionMetadata(TYPE_SPACE, i, -1));
        }
    }

    /**
     * One flattened row: its type, its group index and its grid row within the group (-1 for title
     * and spacer rows).
     */
    private class PositionMetadata {

        private int mItemViewType;
        private int mGroupPosition;
        private int mChildrenPosition;

        public PositionMetadata(int itemViewType, int groupPosition, int childrenPosition) {
            this.mItemViewType = itemViewType;
            this.mGroupPosition = groupPosition;
            this.mChildrenPosition = childrenPosition;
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
