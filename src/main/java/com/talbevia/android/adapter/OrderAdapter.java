/*
 * Shows one row per order, with a fixed number of goods slots taken from the layout, a summary for
 * goods beyond those slots, the total quantity and amount, and a bar of action buttons. The
 * order's status string decides which buttons are shown. Every button sends the order's position
 * to the listener given by setOnItemViewClickListener.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Order;
import com.talbevia.android.api.OrderGoods;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<Order> mOrderList;
    /**
     * The same listener is given to all five action buttons, each time with the order position as
     * its value.
     */
    private OnItemViewClickListener<Integer> mOnItemViewClickListener;

    public OrderAdapter(Context context, List<Order> orderList) {
        mContext = context;
        mOrderList = orderList;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener<Integer> onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only one row layout exists, so any recycled view can be rebound directly.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, parent, false);
        }

        TextView txtNumber = (TextView) convertView.findViewById(R.id.txt_number);
        TextView txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
        LinearLayoutCompat layoutItems = (LinearLayoutCompat) convertView.findViewById(R.id.layout_items);
        FrameLayout layoutOther = (FrameLayout) convertView.findViewById(R.id.layout_other);
        TextView txtOther = (TextView) convertView.findViewById(R.id.txt_other);
        TextView txtTotal = (TextView) convertView.findViewById(R.id.txt_total);
        TextView txtAmount = (TextView) convertView.findViewById(R.id.txt_amount);
        LinearLayout layoutOperate = (LinearLayout) convertView.findViewById(R.id.layout_operate);

        TextView btnOperateDelete = (TextView) layoutOperate.findViewById(R.id.btn_delete);
        TextView btnOperateCancel = (TextView) layoutOperate.findViewById(R.id.btn_cancel);
        TextView btnOperateExpress = (TextView) layoutOperate.findViewById(R.id.btn_express);
        TextView btnOperatePending = (TextView) layoutOperate.findViewById(R.id.btn_buy);
        TextView btnOperateConfirm = (TextView) layoutOperate.findViewById(R.id.btn_confirm);

        Order order = mOrderList.get(position);
        List<OrderGoods> goodsList = order.getGoodsList();
        // A freshly made item is bound into slots beyond the goods list, so those slots are reset
        // rather than keeping a recycled order's goods before they are hidden.
        OrderGoods emptyItem = new OrderGoods();

        boolean isConfirm = TextUtils.equals(order.getOrderStatus(), "1");
        boolean isPending = TextUtils.equals(order.getOrderStatus(), "2");
        boolean isDelivery = TextUtils.equals(order.getOrderStatus(), "3");
        boolean isReceived = TextUtils.equals(order.getOrderStatus(), "4");
        boolean isFinished = TextUtils.equals(order.getOrderStatus(), "5");
        boolean isClosed = TextUtils.equals(order.getOrderStatus(), "6");

        int showCount = 0;
        // Fills the layout's fixed slots in order and counts the quantity they show. Example: 2
        // slots and buy numbers 1, 3, 2 give a showCount of 4 from the first two goods.
        for (int i = 0; i < layoutItems.getChildCount(); i++) {
            View childView = layoutItems.getChildAt(i);
            initGoodsLayout(childView, i < goodsList.size() ? goodsList.get(i) : emptyItem);
            childView.setVisibility(i < goodsList.size() ? View.VISIBLE : View.GONE);

            showCount += i < goodsList.size() ? goodsList.get(i).getBuyNumber() : 0;
        }

        int otherCount = 0;
        // Adds up the quantity of goods with no slot. In the same example, the third item gives
        // otherCount 2 and a total of 6.
        for (int i = layoutItems.getChildCount(); i < goodsList.size(); i++) {
            otherCount += goodsList.get(i).getBuyNumber();
        }

        // The total shows only if every item is priced, and one unpriced item switches it to
        // price_auditing. An empty goods list leaves showPrice true.
        boolean showPrice = true;
        for (int i = 0; i < goodsList.size(); i++) {
            showPrice &= goodsList.get(i).isShowPrice();
        }

        String price = DataUtils.getPrice(mContext, order.getGoodsAmount());
        String priceAuditing = mContext.getString(R.string.price_auditing);
        txtNumber.setText(mContext.getString(R.string.order_number, order.getOrderNumber()));
        txtStatus.setText(order.getStatusText());
        // The overflow line only appears when goods beyond the slots have a nonzero total
        // quantity.
        layoutOther.setVisibility(otherCount > 0 ? View.VISIBLE : View.GONE);
        txtOther.setText(mContext.getString(R.string.order_other_item, otherCount));
        txtTotal.setText(mContext.getString(R.string.order_items_count, showCount + otherCount));
        txtAmount.setText(mContext.getString(R.string.total_amount, showPrice ? price : priceAuditing));

        // Status "5" or "6" shows delete, "1" or "2" shows cancel, "2" also shows buy, and "4"
        // shows express and confirm. Any other status except "3" shows the bar with no buttons.
        btnOperateDelete.setVisibility(isFinished || isClosed ? View.VISIBLE : View.GONE);
        btnOperateCancel.setVisibility(isConfirm || isPending ? View.VISIBLE : View.GONE);
        btnOperatePending.setVisibility(isPending ? View.VISIBLE : View.GONE);
        btnOperateExpress.setVisibility(isReceived ? View.VISIBLE : View.GONE);
        btnOperateConfirm.setVisibility(isReceived ? View.VISIBLE : View.GONE);

        // Status "3" hides the whole operation bar, whatever its buttons' visibility.
        layoutOperate.setVisibility(isDelivery ? View.GONE : View.VISIBLE);

        btnOperateDelete.setOnClickListener(new ItemViewClickWrap<>(position, mOnItemViewClickListener));
        btnOperateCancel.setOnClickListener(new ItemViewClickWrap<>(position, mOnItemViewClickListener));
        btnOperateExpress.setOnClickListener(new ItemViewClickWrap<>(position, mOnItemViewClickListener));
        btnOperatePending.setOnClickListener(new ItemViewClickWrap<>(position, mOnItemViewClickListener));
        btnOperateConfirm.setOnClickListener(new ItemViewClickWrap<>(position, mOnItemViewClickListener));

        return convertView;
    }

    private void initGoodsLayout(View convertView, OrderGoods orderGoods) {
        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txt_count);

        // The formatted price is only displayed when the item allows it; otherwise the
        // price_auditing text takes its place.
        String price = DataUtils.getPrice(mContext, orderGoods.getBuyPrice());
        String priceAuditing = mContext.getString(R.string.price_auditing);
        BaseApplication.getImageManager().setImage(imgCover, orderGoods.getGoodsImage(), R.color.gray_white);
        txtName.setText(orderGoods.getGoodsName());
        txtPrice.setText(orderGoods.isShowPrice() ? price : priceAuditing);
        txtCount.setText(mContext.getString(R.string.goods_unit, orderGoods.getBuyNumber()));
    }

}
