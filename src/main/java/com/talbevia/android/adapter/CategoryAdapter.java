/*
 * Shows a channel's category sets as a title row for each set, followed by rows of three category
 * cells, and highlights the category that the selection map holds for this channel. setChannel and
 * setSelectCategories supply the data. refreshPositionMetadataList builds the row list that
 * getCount, getItemViewType and getView read, so it must run after setChannel. Each cell tap
 * passes the caller's listener a Bundle holding the set index and the absolute category index
 * within that set.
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
import com.talbevia.android.api.Category;
import com.talbevia.android.api.CategorySet;
import com.talbevia.android.api.Channel;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
	/**
	 * The number of cells per category row, used to turn a row index into a list offset; it must
	 * match the number of cells in the row layout.
	 */
	private static final int NUM_COLUMNS = 3;
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_CATEGORY = 1;
	private static final int TYPE_COUNT = 2;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<PositionMetadata> mPositionList;
	private Channel mChannel;
	/**
	 * Keyed by the channel's getChannel() value. The value is compared by reference against the
	 * channel's own Category objects.
	 */
	private Map<String, Category> mSelectCategories;
	private OnItemViewClickListener<Bundle> mOnItemViewClickListener;
	
	public CategoryAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mPositionList = new ArrayList<PositionMetadata>();
	}
	
	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}
	
	public void setSelectCategories(Map<String, Category> selectedCategories) {
		this.mSelectCategories = selectedCategories;
	}
	
	public void setOnItemViewClickListener(OnItemViewClickListener<Bundle> onItemViewClickListener) {
		this.mOnItemViewClickListener = onItemViewClickListener;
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
		if (convertView == null) {
			convertView = createView(type, parent);
		}
		switch (type) {
		case TYPE_TITLE:
			handleTitle(groupPosition, convertView);
			break;
		case TYPE_CATEGORY:
			handleCategory(groupPosition, childrenPosition, convertView);
			break;
		}
		return convertView;
	}
	
	private void handleTitle(int groupPosition, View convertView) {
		// The title layout's root view is itself the TextView, so it is cast directly.
		TextView txtName = (TextView)convertView;
		txtName.setText(mChannel.getCategorySets().get(groupPosition).getName());
	}
	
	/**
	 * Cell i of row childrenPosition shows category childrenPosition * 3 + i. For example, a set
	 * with 7 categories has 3 rows, and row 2 shows index 6 and hides cells 1 and 2. The selection
	 * test uses ==, so only the same instance as the one in the set is highlighted; an equal copy
	 * is not.
	 */
	private void handleCategory(int groupPosition, int childrenPosition, View convertView) {
		List<Category> categories = mChannel.getCategorySets().get(groupPosition).getCategories();
		Category selectCategory = mSelectCategories.get(mChannel.getChannel());
		LinearLayout layoutParent = (LinearLayout)convertView;
		for (int i = 0; i < layoutParent.getChildCount(); i++) {
			TextView chid = (TextView)layoutParent.getChildAt(i);
			int realPosition = childrenPosition * NUM_COLUMNS + i;
			// Selection state and text are updated only for cells in range; cells past the end
			// keep old values but are made invisible below.
			if (realPosition < categories.size()) {
				Category currentCategory = categories.get(realPosition);
				chid.setSelected(selectCategory == currentCategory);
				chid.setText(categories.get(realPosition).getName());
			}
			Bundle bundle = new Bundle();
			bundle.putInt("groupPosition", groupPosition);
			bundle.putInt("childrenPosition", realPosition);
			chid.setOnClickListener(new ItemViewClickWrap<Bundle>(bundle, mOnItemViewClickListener));
			// INVISIBLE keeps the empty cell's space, so a short last row stays aligned to the
			// columns above it.
			chid.setVisibility(realPosition < categories.size() ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	private View createView(int type, ViewGroup parent) {
		// Returns null for any type without a case here.
		View view = null;
		switch (type) {
		case TYPE_TITLE:
			view = mLayoutInflater.inflate(R.layout.layout_category_title_item, parent, false);
			break;
		case TYPE_CATEGORY:
			view = mLayoutInflater.inflate(R.layout.layout_category_row_item, parent, false);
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
	
	// One title row per category set, followed by its categories in rows of NUM_COLUMNS.
	public void refreshPositionMetadataList() {
		// Clearing first means repeated calls rebuild the rows instead of appending. For example,
		// sets with 4 and 3 categories give title, row, row, title, row, which is 5 rows.
		mPositionList.clear();
		for (int i = 0; i < mChannel.getCategorySets().size(); i++) {
			mPositionList.add(new PositionMetadata(TYPE_TITLE, i, -1));
			List<Category> categories = mChannel.getCategorySets().get(i).getCategories();
			// Integer ceiling division: 4 categories need 2 rows, and an empty set gets only its
			// title.
			int count = (categories.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
			for (int j = 0; j < count; j++) {
				mPositionList.add(new PositionMetadata(TYPE_CATEGORY, i, j));
			}
		}
	}
	
	/**
	 * Describes one ListView row; title rows store -1 as their row index.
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
