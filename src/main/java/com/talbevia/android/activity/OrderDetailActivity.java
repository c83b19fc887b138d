/*
 * Displays one order fetched from the server by the "id" intent extra and offers actions that
 * depend on its status. Loading starts from a runnable posted to the refresh layout, runs again on
 * pull-to-refresh and whenever the order-update broadcast arrives, and every load ends in one
 * listener that fills all views and chooses the bottom buttons. Delete, cancel and
 * confirm-delivery each ask for confirmation, send a request and on success send that same
 * broadcast, which this activity's own receiver turns into a reload. The express and pay buttons
 * open other screens instead.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Order;
import com.talbevia.android.api.OrderGoods;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.request.CancelOrderRequest;
import com.talbevia.android.request.ConfirmDeliveryRequest;
import com.talbevia.android.request.DeleteOrderRequest;
import com.talbevia.android.request.GetOrderDetailRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;

import java.util.List;

/**
 * Shows one order, fetched by the "id" extra. It reloads on pull-to-refresh and whenever the
 * "com.talbevia.android.UPDATE_ORDER" broadcast arrives. The bottom buttons offered depend on the
 * order status code.
 */
public class OrderDetailActivity extends BaseActivity {
	private LinearLayout mLayoutContent;
	private TextView mTxtStatus;
	private TextView mTxtAmount;
	private TextView mTxtCount;
	private LinearLayoutCompat mLayoutItems;
	private LinearLayout mLayoutCreatedAt;
	private LinearLayout mLayoutConfirmedAt;
	private LinearLayout mLayoutPendingAt;
	private LinearLayout mLayoutDeliveredAt;
	private TextView mTxtNumber;
	private TextView mTxtCreatedAt;
	private TextView mTxtConfirmedAt;
	private TextView mTxtPendingAt;
	private TextView mTxtDeliveredAt;
	private TextView mTxtBuyerName;
	private TextView mTxtBuyerPhone;
	private TextView mTxtBuyerAddress;
	private LinearLayout mLayoutBottom;
	private TextView mBtnOperateDelete;
	private TextView mBtnOperateCancel;
	private TextView mBtnOperateExpress;
	private TextView mBtnOperatePending;
	private TextView mBtnOperateConfirm;
	private SwipeRefreshLayout mLayoutRefresh;

	/**
	 * Latest loaded order, set only in the detail success callback and read by the operate
	 * buttons; those buttons cannot be clicked before a load succeeds because the bottom layout
	 * starts GONE and is shown only in that callback.
	 */
	private Order mOrder;
	private String mOrderId;

	// 更新订单广播接收器
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a cancel or confirm-delivery succeeds, this activity sends this broadcast
			// itself, so the screen refreshes its status and buttons through this reload rather
			// than directly.
			getOrderDetail();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// 注册接收器处理信息广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talbevia.android.UPDATE_ORDER");
		// Registered here and unregistered only in onDestroy, so broadcasts received while the
		// activity is in the background still trigger reloads.
		registerReceiver(mHandleMessageReceiver, filter);

		// Read once and sent unchanged with every detail request.
		mOrderId = getIntent().getStringExtra("id");
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
		mTxtStatus = (TextView) mLayoutContent.findViewById(R.id.txt_status);
		mTxtAmount = (TextView) mLayoutContent.findViewById(R.id.txt_amount);
		mTxtCount = (TextView) mLayoutContent.findViewById(R.id.txt_count);
		mLayoutItems = (LinearLayoutCompat) mLayoutContent.findViewById(R.id.layout_items);
		mLayoutCreatedAt = (LinearLayout) mLayoutContent.findViewById(R.id.layout_created_at);
		mLayoutConfirmedAt = (LinearLayout) mLayoutContent.findViewById(R.id.layout_confirmed_at);
		mLayoutPendingAt = (LinearLayout) mLayoutContent.findViewById(R.id.layout_pending_at);
		mLayoutDeliveredAt = (LinearLayout) mLayoutContent.findViewById(R.id.layout_delivered_at);
		mTxtNumber = (TextView) mLayoutContent.findViewById(R.id.txt_number);
		// Every timestamp row reuses the id txt_time, so each text view is looked up inside its
		// own row layout; a lookup from the content layout would return only the first match.
		mTxtCreatedAt = (TextView) mLayoutCreatedAt.findViewById(R.id.txt_time);
		mTxtConfirmedAt = (TextView) mLayoutConfirmedAt.findViewById(R.id.txt_time);
		mTxtPendingAt = (TextView) mLayoutPendingAt.findViewById(R.id.txt_time);
		mTxtDeliveredAt = (TextView) mLayoutDeliveredAt.findViewById(R.id.txt_time);
		mTxtBuyerName = (TextView) mLayoutContent.findViewById(R.id.txt_name);
		mTxtBuyerPhone = (TextView) mLayoutContent.findViewById(R.id.txt_phone);
		mTxtBuyerAddress = (TextView) mLayoutContent.findViewById(R.id.txt_address);

		mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		mBtnOperateDelete = (TextView) mLayoutBottom.findViewById(R.id.btn_delete);
		mBtnOperateCancel = (TextView) mLayoutBottom.findViewById(R.id.btn_cancel);
		mBtnOperateExpress = (TextView) mLayoutBottom.findViewById(R.id.btn_express);
		// The view with id btn_buy is the pay action; it opens OrderPayActivity and is shown only
		// for status "2".
		mBtnOperatePending = (TextView) mLayoutBottom.findViewById(R.id.btn_buy);
		mBtnOperateConfirm = (TextView) mLayoutBottom.findViewById(R.id.btn_confirm);
		// All five buttons share one listener that dispatches on the clicked view's id.
		mBtnOperateDelete.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperateCancel.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperateExpress.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperatePending.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperateConfirm.setOnClickListener(mBtnOperateOnClickListener);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posted so that the spinner is turned on and the first request sent once the refresh
		// layout has been laid out, not during onCreate.
		mLayoutRefresh.post(mInitDataRunnable);

		// Both stay hidden until the first successful load; if that load fails they remain hidden
		// and only the error handling shows.
		mLayoutContent.setVisibility(View.GONE);
		mLayoutBottom.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getOrderDetail();
		}
	};

	/**
	 * Sends one asynchronous request whose outcome arrives in mOnGetOrderDetailFinishedListener. A
	 * swipe and a broadcast can both call this, and since every reply rewrites all fields, the
	 * last reply to arrive is what stays on screen.
	 */
	private void getOrderDetail() {
		GetOrderDetailRequest request = new GetOrderDetailRequest();
		request.setOrderId(mOrderId);
		request.setListener(mOnGetOrderDetailFinishedListener);
		request.send(OrderDetailActivity.this);
	}

	private GetOrderDetailRequest.OnFinishedListener mOnGetOrderDetailFinishedListener = new GetOrderDetailRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Order order) {
			mOrder = order;
			String price = DataUtils.getPrice(OrderDetailActivity.this,
					order.getGoodsAmount());

			mTxtStatus.setText(order.getStatusText());
			mTxtAmount.setText(getString(R.string.total_amount, price));
			mTxtCount.setText(getString(R.string.order_items_count,
					order.getGoodsCount()));
			updateGoodsList(order.getGoodsList());
			mTxtNumber.setText(getString(R.string.order_number, order.getOrderNumber()));
			mTxtCreatedAt.setText(getString(R.string.order_created_at, order.getAddTime()));
			mTxtConfirmedAt.setText(getString(R.string.order_finished_at,
					order.getConfirmTime()));
			mTxtPendingAt.setText(getString(R.string.order_paid_at, order.getPayTime()));
			mTxtDeliveredAt.setText(getString(R.string.order_delivered_at,
					order.getShippingTime()));
			// TextUtils.isEmpty treats null and "" alike, so a missing time hides its whole row
			// even though its text was set just above.
			mLayoutCreatedAt.setVisibility(TextUtils.isEmpty(order
					.getAddTime()) ? View.GONE : View.VISIBLE);
			mLayoutConfirmedAt.setVisibility(TextUtils.isEmpty(order
					.getConfirmTime()) ? View.GONE : View.VISIBLE);
			mLayoutPendingAt.setVisibility(TextUtils.isEmpty(order
					.getPayTime()) ? View.GONE : View.VISIBLE);
			mLayoutDeliveredAt.setVisibility(TextUtils.isEmpty(order
					.getShippingTime()) ? View.GONE : View.VISIBLE);
			mTxtBuyerName.setText(order.getAddress().getConsignee());
			mTxtBuyerPhone.setText(order.getAddress().getTelephone());
			mTxtBuyerAddress
					.setText(DataUtils.getUserAddressText(order.getAddress()));

			// Status codes are compared as strings with TextUtils.equals, so a null or unknown
			// status matches none of them. For example "1" shows only cancel, "2" shows cancel and
			// pay, "4" shows express and confirm, "5" or "6" shows delete, and "3" hides the whole
			// bar.
			boolean isConfirm = TextUtils.equals(order.getOrderStatus(), "1");
			boolean isPending = TextUtils.equals(order.getOrderStatus(), "2");
			boolean isDelivery = TextUtils.equals(order.getOrderStatus(), "3");
			boolean isReceived = TextUtils.equals(order.getOrderStatus(), "4");
			boolean isFinished = TextUtils.equals(order.getOrderStatus(), "5");
			boolean isClosed = TextUtils.equals(order.getOrderStatus(), "6");

			mBtnOperateDelete.setVisibility((isFinished || isClosed) ? View.VISIBLE
					: View.GONE);
			mBtnOperateCancel.setVisibility((isConfirm || isPending) ? View.VISIBLE
					: View.GONE);
			mBtnOperatePending.setVisibility(isPending ? View.VISIBLE : View.GONE);
			mBtnOperateExpress.setVisibility(isReceived ? View.VISIBLE : View.GONE);
			mBtnOperateConfirm.setVisibility(isReceived ? View.VISIBLE : View.GONE);

			// Only status "3" hides the bar; for any other status it is shown even when none of
			// its buttons matched.
			mLayoutBottom.setVisibility(isDelivery ? View.GONE : View.VISIBLE);
			mLayoutContent.setVisibility(View.VISIBLE);
			// Stops the spinner for both the initial load and pull-to-refresh.
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			// On failure the views keep whatever the last successful load put there.
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getOrderDetail();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Clearing first keeps a reload from appending duplicate rows; rows are then added in list
	 * order. The list must be non-null.
	 */
	private void updateGoodsList(List<OrderGoods> goodsList) {
		mLayoutItems.removeAllViews();
		for (int i = 0; i < goodsList.size(); i++) {
			initGoodsView(goodsList.get(i), mLayoutItems);
		}
	}

	/**
	 * Inflating with attachToRoot false takes layout params from parent without attaching; the row
	 * is then appended to mLayoutItems explicitly at the end.
	 */
	private void initGoodsView(OrderGoods goods, ViewGroup parent) {
		View convertView = getLayoutInflater().inflate(
				R.layout.layout_order_goods_item, parent, false);
		ImageView imgCover = (ImageView) convertView
				.findViewById(R.id.img_cover);
		TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
		TextView txtCount = (TextView) convertView.findViewById(R.id.txt_count);

		String price = DataUtils.getPrice(this, goods.getBuyPrice());
		String priceAuditing = getString(R.string.price_auditing);

		BaseApplication.getImageManager().setImage(imgCover,
				goods.getGoodsImage(), R.color.gray_white);
		txtName.setText(goods.getGoodsName());
		// When isShowPrice() is false, the price_auditing text is shown instead of the formatted buy
		// price.
		txtPrice.setText(goods.isShowPrice() ? price : priceAuditing);
		txtCount.setText(getString(R.string.goods_unit, goods.getBuyNumber()));
		mLayoutItems.addView(convertView);
	}

	private View.OnClickListener mBtnOperateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three values are read before the switch even though each branch uses only some
			// of them.
			String orderId = mOrder.getOrderId();
			String orderNumber = mOrder.getOrderNumber();
			double amount = mOrder.getGoodsAmount();
			switch (v.getId()) {
			case R.id.btn_delete:
				// 删除按钮
				handleOperateDelete(orderId);
				break;
			case R.id.btn_cancel:
				// 取消按钮
				handleOperateCancel(orderId);
				break;
			case R.id.btn_express:
				// 物流按钮
				handleOperateExpress(orderId);
				break;
			case R.id.btn_buy:
				// 购买按钮
				handleOperateBuy(orderNumber, amount);
				break;
			case R.id.btn_confirm:
				// 确认按钮
				handleOperateConfirm(orderId);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The negative button's null listener only dismisses the dialog; after confirming, a progress
	 * dialog stays up until mOnDeleteOrderFinishedListener hides it.
	 */
	private void handleOperateDelete(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_delete_order);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						DeleteOrderRequest request = new DeleteOrderRequest();
						request.setOrderId(orderId);
						request.setListener(mOnDeleteOrderFinishedListener);
						request.send(OrderDetailActivity.this);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private DeleteOrderRequest.OnFinishedListener mOnDeleteOrderFinishedListener = new DeleteOrderRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response) {
			// After a successful delete the update broadcast is sent, the progress dialog is
			// hidden and this screen closes, since the order no longer exists to be shown.
			AppUtils.showToast(OrderDetailActivity.this, response.getMessage());
			Intent broadcast = new Intent();
			broadcast.setAction("com.talbevia.android.UPDATE_ORDER");
			sendBroadcast(broadcast);
			hideProgressDialog();
			finish();
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			hideProgressDialog();
		}
	};

	private void handleOperateCancel(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_cancel_order);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						CancelOrderRequest request = new CancelOrderRequest();
						request.setOrderId(orderId);
						request.setListener(mOnCancelOrderFinishedListener);
						request.send(OrderDetailActivity.this);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private CancelOrderRequest.OnFinishedListener mOnCancelOrderFinishedListener = new CancelOrderRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response) {
			// Unlike delete, the screen stays open; the broadcast reaches this activity's
			// receiver, which reloads the order with its new status and buttons.
			AppUtils.showToast(OrderDetailActivity.this, response.getMessage());
			Intent broadcast = new Intent();
			broadcast.setAction("com.talbevia.android.UPDATE_ORDER");
			sendBroadcast(broadcast);
			hideProgressDialog();
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			hideProgressDialog();
		}
	};

	private void handleOperateExpress(final String orderId) {
		Intent intent = new Intent(OrderDetailActivity.this,
				OrderExpressActivity.class);
		intent.putExtra("id", orderId);
		startActivity(intent);
	}

	/**
	 * The amount is formatted with DataUtils.getPrice before being passed, so OrderPayActivity
	 * receives display text rather than a number.
	 */
	private void handleOperateBuy(String orderNumber, double amount) {
		Intent intent = new Intent(OrderDetailActivity.this,
				OrderPayActivity.class);
		intent.putExtra("amount",
				DataUtils.getPrice(OrderDetailActivity.this, amount));
		intent.putExtra("number", orderNumber);
		startActivity(intent);
	}

	private void handleOperateConfirm(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_confirm_delivery);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						ConfirmDeliveryRequest request = new ConfirmDeliveryRequest();
						request.setOrderId(orderId);
						request.setListener(mOnConfirmDeliveryFinishedListener);
						request.send(OrderDetailActivity.this);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private ConfirmDeliveryRequest.OnFinishedListener mOnConfirmDeliveryFinishedListener = new ConfirmDeliveryRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response) {
			// As with cancel, the screen stays open and the broadcast's reload shows the new
			// status and buttons.
			AppUtils.showToast(OrderDetailActivity.this, response.getMessage());
			Intent broadcast = new Intent();
			broadcast.setAction("com.talbevia.android.UPDATE_ORDER");
			sendBroadcast(broadcast);
			hideProgressDialog();
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			hideProgressDialog();
		}
	};
}
