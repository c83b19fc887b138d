/*
 * Shows goods in a two-column grid by packing two items into each ListView row. getCount reports
 * rows, not items, and getView maps each row and cell back to an item index, hiding cells past the
 * end of the list. The goods list is held by reference. Tapping a cell opens GoodsDetailActivity
 * with that item's id.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.GoodsDetailActivity;
import com.talbevia.android.api.Goods;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private static final int NUM_COLUMNS = 2;
	private Context mContext;
	private List<Goods> mGoodsList;
	
	public GoodsAdapter(Context context, List<Goods> goodsList) {
		this.mContext = context;
		this.mGoodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		// Ceiling division gives the number of rows: 5 goods need 3 rows, and an empty list needs
		// 0.
		return (mGoodsList.size() + NUM_COLUMNS - 1) / NUM_COLUMNS; 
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_row_item, parent, false);
		}
		// The row layout's cell count decides how many items a row shows, and the offset math
		// assumes it equals NUM_COLUMNS.
		LinearLayout layoutParent = (LinearLayout)convertView;
		for (int i = 0; i < layoutParent.getChildCount(); i++) {
			// For example, row 2 cell 1 maps to item 5; with 5 goods that is out of range, so the
			// cell is hidden and not filled.
			int realPosition = position * NUM_COLUMNS + i;
			View chid = layoutParent.getChildAt(i);
			if (realPosition < mGoodsList.size()) {
				initChildView(realPosition, chid);
			}
			chid.setVisibility(realPosition < mGoodsList.size() ? View.VISIBLE : View.INVISIBLE);
			chid.setOnClickListener(new ItemViewClickWrap<Integer>(realPosition, mOnItemViewClickListener));
		}
		return convertView;
	}
	
	private void initChildView(int position, View convertView) {
		ImageView imgCover = (ImageView)convertView.findViewById(R.id.img_cover);
		ImageView imgOld = (ImageView)convertView.findViewById(R.id.img_old);
		ImageView imgSold = (ImageView)convertView.findViewById(R.id.img_sold);
		TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
		TextView txtDesc = (TextView)convertView.findViewById(R.id.txt_desc);
		Goods goods = mGoodsList.get(position);
		BaseApplication.getImageManager().setImage(imgCover, goods.getImage(), R.color.gray_white);
		// Only goods that are old get a badge: imgOld when some stock is left, and imgSold when
		// stock is exactly 0.
		imgOld.setVisibility(goods.isOld() && goods.getStock() > 0 ? View.VISIBLE : View.GONE);
		imgSold.setVisibility(goods.isOld() && goods.getStock() == 0 ? View.VISIBLE : View.GONE);
		txtName.setText(goods.getTitle());
		txtDesc.setText(goods.getSubtitle());
	}
	
	/**
	 * position is the absolute item index set in getView, not the row index.
	 */
	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

		@Override
		public void onClick(View view, Integer position) {
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.putExtra("id", mGoodsList.get(position).getId());
			mContext.startActivity(intent);
		}

	};
}
