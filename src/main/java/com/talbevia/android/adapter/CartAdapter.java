/*
 * Binds each Cart entry to a row that shows the product image, name, stock-aware price text and
 * quantity, and switches to an edit layout with add, subtract and delete controls when edit mode
 * is on. The cart list is held by reference, so changes the caller makes appear on the next
 * redraw. Image, check, delete, add and subtract taps all go to the one listener from
 * setOnItemViewClickListener, and each carries only the row position. setEditMode changes only the
 * flag; rows show the new mode the next time getView runs.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Cart;
import com.talbevia.android.api.Goods;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	private Context mContext;
	private List<Cart> mCartList;
	private boolean mEditMode;
	private OnItemViewClickListener<Integer> mOnItemViewClickListener;
	
	public CartAdapter(Context context, List<Cart> cartList) {
		this.mContext = context;
		this.mCartList = cartList;
	}
	
	public void setEditMode(boolean editMode) {
		this.mEditMode = editMode;
	}
	
	public void setOnItemViewClickListener(OnItemViewClickListener<Integer> onItemViewClickListener) {
		this.mOnItemViewClickListener = onItemViewClickListener;
	}
	
	@Override
	public int getCount() {
		return mCartList.size();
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
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_item, parent, false);
		}
		// Views are looked up on every bind, because no view holder is kept.
		FrameLayout btnCheck = (FrameLayout)convertView.findViewById(R.id.btn_check);
		ImageView imgSelect = (ImageView)convertView.findViewById(R.id.img_select);
		ImageView imgCover = (ImageView)convertView.findViewById(R.id.img_cover);
		FrameLayout layoutView = (FrameLayout)convertView.findViewById(R.id.layout_view);
		// The layout has two views with id txt_count, so each lookup is scoped to its own parent
		// (layoutView or layoutEdit) to get the right one.
		TextView txtName = (TextView)layoutView.findViewById(R.id.txt_name);
		TextView txtPrice = (TextView)layoutView.findViewById(R.id.txt_price);
		TextView txtViewCount = (TextView)layoutView.findViewById(R.id.txt_count);
		LinearLayoutCompat layoutEdit = (LinearLayoutCompat)convertView.findViewById(R.id.layout_edit);
		TextView txtEditCount = (TextView)layoutEdit.findViewById(R.id.txt_count);
		ImageView btnAdd = (ImageView)layoutEdit.findViewById(R.id.btn_add);
		ImageView btnSub = (ImageView)layoutEdit.findViewById(R.id.btn_sub);
		FrameLayout btnDelete = (FrameLayout)convertView.findViewById(R.id.btn_delete);
		Cart cart = mCartList.get(position);
		Goods goods = cart.getGoods();
		// The checks run in order: a quantity above stock shows the low-stock text first, then the
		// VIP price if the goods show a price, and otherwise the auditing text. For example,
		// quantity 3 with stock 2 shows low_stocks even when the price would be shown.
		if (cart.getNumber() > goods.getStock()) {
			txtPrice.setText(R.string.low_stocks);
		} else if (goods.isShowPrice()) {
			txtPrice.setText(DataUtils.getPrice(mContext, goods.getPriceVip()));
		} else {
			txtPrice.setText(R.string.price_auditing);
		}
		imgSelect.setSelected(cart.isChecked());
		BaseApplication.getImageManager().setImage(imgCover, goods.getImage(), R.color.gray_white);
		txtName.setText(goods.getName());
		txtViewCount.setText(mContext.getString(R.string.goods_unit, cart.getNumber()));
		// Edit mode shows the delete button and the quantity editor and hides the read-only name,
		// price and count block; view mode does the reverse.
		btnDelete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		layoutView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
		layoutEdit.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		txtEditCount.setText(String.valueOf(cart.getNumber()));
		// A disabled view does not fire its click listener, so these buttons alone cannot push the
		// quantity above stock or below 1. For example, quantity 1 with stock 1 disables both
		// buttons.
		btnAdd.setEnabled(cart.getNumber() < goods.getStock());
		btnSub.setEnabled(cart.getNumber() > 1);
		// New wrappers are made on every bind so a recycled row reports its current position, not
		// the one it was first made for.
		imgCover.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		btnCheck.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		btnDelete.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		btnAdd.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		btnSub.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		return convertView;
	}

}
