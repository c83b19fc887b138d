/*
 * Lays out an order-confirmation list with a header row, one row per ordered goods item, a footer
 * and spacer rows. The header shows the address, or a create-address row when the order has none.
 * setOrderConfirm must be called before refreshPositionMetadataList, which builds the row
 * descriptors that getCount, getItemViewType and getView read. Taps on the header and footer send
 * an action code from TYPE_CREATE_ADDRESS to TYPE_INPUT_MESSAGE to the outer listener. Taps on a
 * goods cover are handled here and open GoodsDetailActivity.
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
import com.talbevia.android.api.Address;
import com.talbevia.android.api.Express;
import com.talbevia.android.api.OrderConfirm;
import com.talbevia.android.api.OrderGoods;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdapter extends BaseAdapter {

    /**
     * Private row view types, kept within 0 to TYPE_COUNT-1 for the ListView recycler.
     */
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_CREATE = 1;
    private static final int TYPE_GOODS = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_SPACE = 4;

    private static final int TYPE_COUNT = 5;

    /**
     * Public action codes passed to the outer listener. They share numeric values with the private
     * view types but are a separate set.
     */
    public static final int TYPE_CREATE_ADDRESS = 0;
    public static final int TYPE_SELECT_ADDRESS = 1;
    public static final int TYPE_SELECT_EXPRESS = 2;
    public static final int TYPE_INPUT_MESSAGE = 3;

    /**
     * The Integer is the goods index in mOrderConfirm's goods list, read at click time.
     */
    private OnItemViewClickListener<Integer> mImgCoverOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("id", mOrderConfirm.getGoodsList().get(position).getGoodsId());
            mContext.startActivity(intent);
        }
    };

    private Context mContext;
    private OrderConfirm mOrderConfirm;
    /**
     * Footer state. Both may be null and are only read when the footer row is bound.
     */
    private Express mExpress;
    private String mMessage;
    private List<PositionMetadata> mPositionList;
    private LayoutInflater mLayoutInflater;
    private OnItemViewClickListener<Integer> mOnItemViewClickListener;

    public OrderConfirmAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mPositionList = new ArrayList<>();
    }

    /**
     * Must be set before refreshPositionMetadataList, because that method and every row binder
     * dereference mOrderConfirm.
     */
    public void setOrderConfirm(OrderConfirm orderConfirm) {
        mOrderConfirm = orderConfirm;
    }

    /**
     * These setters only store the value; the footer shows it the next time its row is bound.
     */
    public void setExpress(Express express) {
        mExpress = express;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener<Integer> onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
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
        // This is -1 for every row except goods rows, where it is the index in the goods list.
        int itemPosition = mPositionList.get(position).getItemPosition();

        if (convertView == null) {
            convertView = createView(type, parent);
        }

        // Spacer rows have no case because their layout needs no binding.
        switch (type) {
            case TYPE_ADDRESS:
                handleAddress(itemPosition, convertView);
                break;
            case TYPE_GOODS:
                handleGoods(itemPosition, convertView);
                break;
            case TYPE_FOOTER:
                handleFooter(itemPosition, convertView);
                break;
            case TYPE_CREATE:
                handleCreate(itemPosition, convertView);
                break;
        }

        return convertView;
    }

    private void handleCreate(int position, View convertView) {
        // The whole row reports TYPE_CREATE_ADDRESS; position isn't used.
        convertView.setOnClickListener(new ItemViewClickWrap<>(TYPE_CREATE_ADDRESS, mOnItemViewClickListener));
    }

    private void handleAddress(int position, View convertView) {
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);
        TextView txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);

        // The address is non-null here, because refreshPositionMetadataList only adds a
        // TYPE_ADDRESS row when getAddress() wasn't null.
        Address address = mOrderConfirm.getAddress();
        txtName.setText(address.getConsignee());
        txtBody.setText(DataUtils.getUserAddressText(address));
        txtPhone.setText(address.getTelephone());

        convertView.setOnClickListener(new ItemViewClickWrap<>(TYPE_SELECT_ADDRESS, mOnItemViewClickListener));
    }

    private void handleGoods(int position, View convertView) {
        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txt_count);

        OrderGoods orderGoods = mOrderConfirm.getGoodsList().get(position);

        BaseApplication.getImageManager().setImage(imgCover, orderGoods.getGoodsImage(), R.color.gray_white);
        txtName.setText(orderGoods.getGoodsName());
        txtPrice.setText(orderGoods.isShowPrice() ? DataUtils.getPrice(mContext, orderGoods.getBuyPrice()) :
                mContext.getString(R.string.price_auditing));
        txtCount.setText(mContext.getString(R.string.goods_unit, orderGoods.getBuyNumber()));

        imgCover.setOnClickListener(new ItemViewClickWrap<>(position, mImgCoverOnItemViewClickListener));
    }


    private void handleFooter(int position, View convertView) {
        LinearLayout btnExpress = (LinearLayout) convertView.findViewById(R.id.btn_express);
        LinearLayout btnMessage = (LinearLayout) convertView.findViewById(R.id.btn_message);
        TextView txtExpress = (TextView) convertView.findViewById(R.id.txt_express);
        TextView txtMessage = (TextView) convertView.findViewById(R.id.txt_message);

        // With no express chosen, setText(null) leaves the field empty.
        txtExpress.setText(mExpress != null ? mExpress.getName() : null);
        txtMessage.setText(mMessage);

        // The two footer buttons report different action codes, which tells the outer listener
        // which one was tapped.
        btnExpress.setOnClickListener(new ItemViewClickWrap<>(TYPE_SELECT_EXPRESS, mOnItemViewClickListener));
        btnMessage.setOnClickListener(new ItemViewClickWrap<>(TYPE_INPUT_MESSAGE, mOnItemViewClickListener));
    }

    private View createView(int type, ViewGroup parent) {
        View view = null;

        switch (type) {
            case TYPE_ADDRESS:
                view = mLayoutInflater.inflate(R.layout.layout_order_confirm_address, parent, false);
                break;
            case TYPE_GOODS:
                view = mLayoutInflater.inflate(R.layout.layout_order_goods_item, parent, false);
                break;
            case TYPE_FOOTER:
                view = mLayoutInflater.inflate(R.layout.layout_order_confirm_footer, parent, false);
                break;
            case TYPE_CREATE:
                view = mLayoutInflater.inflate(R.layout.layout_order_confirm_create, parent, false);
                break;
            case TYPE_SPACE:
                view = mLayoutInflater.inflate(R.layout.layout_order_confirm_space, parent, false);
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
     * Example: 2 goods give create or address, spacer, goods 0, goods 1, spacer, footer, spacer,
     * which is 7 rows. Goods rows always start at position 2.
     */
    public void refreshPositionMetadataList() {
        mPositionList.clear();

        // Address presence is checked only here, so after setOrderConfirm changes the address the
        // list must be refreshed to swap header types.
        boolean isCreate = mOrderConfirm.getAddress() == null;
        mPositionList.add(new PositionMetadata(isCreate ? TYPE_CREATE :TYPE_ADDRESS, -1));
        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1));

        for(int i = 0;i < mOrderConfirm.getGoodsList().size();i++) {
            mPositionList.add(new PositionMetadata(TYPE_GOODS, i));
        }

        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1));
        mPositionList.add(new PositionMetadata(TYPE_FOOTER, -1));
        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1));
    }

    private class PositionMetadata {

        private int mItemViewType;
        private int mItemPosition;


        public PositionMetadata(int itemViewType, int itemPosition) {
            mItemViewType = itemViewType;
            mItemPosition = itemPosition;
        }

        public int getItemViewType() {
            return mItemViewType;
        }

        public int getItemPosition() {
            return mItemPosition;
        }
    }
}
