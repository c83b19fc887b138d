/*
 * Renders a brand index as one ListView made of six row kinds: blank and spacer rows, category
 * rows four cells wide, a single featured "week star" row, and for each trend a title row followed
 * by brand rows two cells wide. setBrandIndex stores the three data sources, and
 * refreshPositionMetadataList flattens them into mPositionList. getCount, getItemViewType and
 * getView all read mPositionList, so the refresh must run after setBrandIndex and before the list
 * draws. Each row's group and row index are turned back into list offsets when the row is bound.
 * Taps on categories, the star and brands start activities using ids read from the stored data.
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
import com.talbevia.android.activity.BrandDetailActivity;
import com.talbevia.android.activity.BrandListActivity;
import com.talbevia.android.api.Brand;
import com.talbevia.android.api.BrandIndex;
import com.talbevia.android.api.BrandTrend;
import com.talbevia.android.api.Category;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class BrandTrendAdapter extends BaseAdapter {
	private static final int TYPE_CATEGORY = 0;
	private static final int TYPE_STAR = 1;
	private static final int TYPE_TITLE = 2;
	private static final int TYPE_BRAND = 3;
	private static final int TYPE_SPACE = 4;
	private static final int TYPE_WHITE = 5;
	/**
	 * Must be one more than the largest TYPE_ value, because ListView expects every
	 * getItemViewType result to lie in 0 to getViewTypeCount() - 1.
	 */
	private static final int TYPE_COUNT = 6;
	/**
	 * Used to turn a category row index into a list offset, so it has to match the number of cells
	 * in the category row layout. BRAND_COLUMNS plays the same part for brand rows.
	 */
	private static final int CATEGORY_COLUMNS = 4;
	private static final int BRAND_COLUMNS = 2;
	private Context mContext;
	private List<Category> mCategoryList;
	private Brand mWeekStar;
	private List<BrandTrend> mTrendList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds one entry per visible row and is rebuilt only by refreshPositionMetadataList. It is
	 * empty until then, so getCount returns 0.
	 */
	private List<PositionMetadata> mPositionList;
	
	public BrandTrendAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mPositionList = new ArrayList<PositionMetadata>();
	}
	
	/**
	 * Keeps the lists as given and does not rebuild the rows; call refreshPositionMetadataList
	 * afterwards. That method calls size() on the category and trend lists, so they must not be
	 * null.
	 */
	public void setBrandIndex(BrandIndex brandIndex) {
		this.mCategoryList = brandIndex.getCategories();
		this.mWeekStar = brandIndex.getWeekStar();
		this.mTrendList = brandIndex.getTrends();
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
		// ListView passes back a recycled view only for rows of the same view type, so a reused
		// convertView already has the layout this type expects. TYPE_SPACE and TYPE_WHITE rows are
		// inflated here and then need no binding below.
		if (convertView == null) {
			convertView = createView(type, parent);
		}
		switch (type) {
		case TYPE_CATEGORY:
			handleCategoryView(groupPosition, convertView);
			break;
		case TYPE_STAR:
			handleStarView(groupPosition, convertView);
			break;
		case TYPE_TITLE:
			handleTitleView(groupPosition, convertView);
			break;
		case TYPE_BRAND:
			handleBrandView(groupPosition, childrenPosition, convertView);
			break;
		}
		return convertView;
	}

	/**
	 * Cell i of category row groupPosition shows category groupPosition * 4 + i. For example, with
	 * 10 categories, row 2 covers indexes 8 to 11, so cells 2 and 3 have nothing to show.
	 */
	private void handleCategoryView(int groupPosition, View convertView) {
		LinearLayout layoutParent = (LinearLayout)convertView;
		for (int i = 0; i < layoutParent.getChildCount(); i++) {
			TextView chid = (TextView)layoutParent.getChildAt(i);
			int realPosition = groupPosition * CATEGORY_COLUMNS + i;
			// Text is written only for cells in range; cells past the end keep stale text but are
			// hidden on the next line.
			if (realPosition < mCategoryList.size()) {
				chid.setText(mCategoryList.get(realPosition).getName());
			}
			// INVISIBLE rather than GONE keeps the empty cell's space, so a short last row stays
			// aligned with the rows above it.
			chid.setVisibility(realPosition < mCategoryList.size() ? View.VISIBLE : View.INVISIBLE);
			chid.setOnClickListener(new ItemViewClickWrap<Integer>(realPosition, mCategoryOnItemViewClickListener));
		}
	}
	
	/**
	 * The star row is built with group index -1, and the star listener ignores the position it
	 * receives. mWeekStar must be non-null whenever this row exists, which
	 * refreshPositionMetadataList always adds.
	 */
	private void handleStarView(int groupPosition, View convertView) {
		ImageView imgUser = (ImageView)convertView.findViewById(R.id.img_user);
		TextView txtUser = (TextView)convertView.findViewById(R.id.txt_user);
		TextView txtPro = (TextView)convertView.findViewById(R.id.txt_pro);
		TextView txtDesc = (TextView)convertView.findViewById(R.id.txt_desc);
		BaseApplication.getImageManager().setImage(imgUser, mWeekStar.getLogo());
		txtUser.setText(mWeekStar.getName());
		txtPro.setText(mWeekStar.getPro());
		txtDesc.setText(mWeekStar.getDesc());
		convertView.setOnClickListener(new ItemViewClickWrap<Integer>(groupPosition, mStarOnItemViewClickListener));
	}
	
	private void handleTitleView(int groupPosition, View convertView) {
		TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
		txtName.setText(mTrendList.get(groupPosition).getName());
	}
	
	/**
	 * childrenPosition is the row index within the trend, and cell i shows brand childrenPosition
	 * * 2 + i. For example, a trend with 5 brands gets 3 rows, and row 2 shows brand 4 and hides
	 * cell 1. The Bundle carries the trend index and the absolute brand index so the click handler
	 * can find the brand again.
	 */
	private void handleBrandView(int groupPosition, int childrenPosition, View convertView) {
		List<Brand> brandList = mTrendList.get(groupPosition).getBrandList();
		LinearLayout layoutParent = (LinearLayout)convertView;
		for (int i = 0; i < layoutParent.getChildCount(); i++) {
			View chid = layoutParent.getChildAt(i);
			int realPosition = childrenPosition * BRAND_COLUMNS + i;
			if (realPosition < brandList.size()) {
				initChildView(groupPosition, realPosition, chid);
			}
			chid.setVisibility(realPosition < brandList.size() ? View.VISIBLE : View.INVISIBLE);
			Bundle bundle = new Bundle();
			bundle.putInt("groupPosition", groupPosition);
			bundle.putInt("childrenPosition", realPosition);
			chid.setOnClickListener(new ItemViewClickWrap<Bundle>(bundle, mBrandOnItemViewClickListener));
		}
	}
	
	private void initChildView(int groupPosition, int childrenPosition, View convertView) {
		ImageView imgCover = (ImageView)convertView.findViewById(R.id.img_cover);
		TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
		TextView txtPro = (TextView)convertView.findViewById(R.id.txt_pro);
		Brand brand = mTrendList.get(groupPosition).getBrandList().get(childrenPosition);
		BaseApplication.getImageManager().setImage(imgCover, brand.getLogo(), R.color.gray_white);
		txtName.setText(brand.getName());
		txtPro.setText(brand.getPro());
	}
	
	/**
	 * Returns null for any type without a case here.
	 */
	private View createView(int type, ViewGroup parent) {
		View view = null;
		switch (type) {
		case TYPE_CATEGORY:
			view = mLayoutInflater.inflate(R.layout.layout_brand_trend_category_item, parent, false);
			break;
		case TYPE_STAR:
			view = mLayoutInflater.inflate(R.layout.layout_brand_trend_star_item, parent, false);
			break;
		case TYPE_TITLE:
			view = mLayoutInflater.inflate(R.layout.layout_brand_trend_title_item, parent, false);
			break;
		case TYPE_BRAND:
			view = mLayoutInflater.inflate(R.layout.layout_brand_trend_brand_item, parent, false);
			break;
		case TYPE_SPACE:
			view = mLayoutInflater.inflate(R.layout.layout_brand_trend_space_item, parent, false);
			break;
		case TYPE_WHITE:
			view = mLayoutInflater.inflate(R.layout.layout_brand_trend_white_item, parent, false);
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
	
	// Flattens categories, week star and trend groups into one row list for the ListView.
	public void refreshPositionMetadataList() {
		// Clearing first lets repeated calls replace the rows instead of appending. Worked
		// example: 6 categories give (6 + 3) / 4 = 2 category rows. Two trends, one with 3 brands
		// and one with none, then give: white, cat, white, cat, white, space, star, space, title,
		// brand, brand, space, title, space, which is 14 rows.
		mPositionList.clear();
		mPositionList.add(new PositionMetadata(TYPE_WHITE, -1, -1));
		// Integer ceiling division: a partial last row still gets a row, and an empty list gets
		// none.
		int categoryRowCount = (mCategoryList.size() + CATEGORY_COLUMNS - 1) / CATEGORY_COLUMNS;
		for (int i = 0; i < categoryRowCount; i++) {
			mPositionList.add(new PositionMetadata(TYPE_CATEGORY, i, -1));
			mPositionList.add(new PositionMetadata(TYPE_WHITE, -1, -1));
		}
		mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
		mPositionList.add(new PositionMetadata(TYPE_STAR, -1, -1));
		for (int i = 0; i < mTrendList.size(); i++) {
			mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
			mPositionList.add(new PositionMetadata(TYPE_TITLE, i, -1));
			List<Brand> brandList = mTrendList.get(i).getBrandList();
			int brandRowCount = (brandList.size() + BRAND_COLUMNS - 1) / BRAND_COLUMNS;
			for (int j = 0; j < brandRowCount; j++) {
				mPositionList.add(new PositionMetadata(TYPE_BRAND, i, j));
			}
		}
		mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
	}
	
	/**
	 * Describes one ListView row; an index that does not apply to the row's type is stored as -1.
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
	
	/**
	 * position is the absolute category index set in handleCategoryView. It supplies both the id
	 * and the display name passed to BrandListActivity.
	 */
	private OnItemViewClickListener<Integer> mCategoryOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

		@Override
		public void onClick(View view, Integer position) {
			Intent intent = new Intent(mContext, BrandListActivity.class);
			intent.putExtra("id", mCategoryList.get(position).getId());
			intent.putExtra("title", mCategoryList.get(position).getName());
			mContext.startActivity(intent);
		}
		
	};
	
	/**
	 * Opens the week star's detail page; the position argument is not used.
	 */
	private OnItemViewClickListener<Integer> mStarOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

		@Override
		public void onClick(View view, Integer position) {
			Intent intent = new Intent(mContext, BrandDetailActivity.class);
			intent.putExtra("id", mWeekStar.getId());
			mContext.startActivity(intent);
		}
		
	};
	
	/**
	 * Reads back the trend index and absolute brand index that handleBrandView put into the
	 * Bundle.
	 */
	private OnItemViewClickListener<Bundle> mBrandOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
		
		@Override
		public void onClick(View view, Bundle bundle) {
			int groupPosition = bundle.getInt("groupPosition");
			int childrenPosition = bundle.getInt("childrenPosition");
			Brand brand = mTrendList.get(groupPosition).getBrandList().get(childrenPosition);
			Intent intent = new Intent(mContext, BrandDetailActivity.class);
			intent.putExtra("id", brand.getId());
			mContext.startActivity(intent);
		}
		
	};
}
