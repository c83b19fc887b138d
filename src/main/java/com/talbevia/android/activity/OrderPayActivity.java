/*
 * Lets the user pay one order by either of two methods, picked with two selectable rows; the order
 * number and display amount come from intent extras. Confirm asks the server for payment
 * parameters for the chosen method. On success, the Alipay path runs PayTask.pay on a background
 * thread and posts its result to mPayHandler. The WeChat path hands a PayReq to the WeChat API and
 * waits for a WXPAY_FINISH broadcast. Both paths end in onPayOrderFinish. The receiver registered
 * in onCreate must be unregistered in onDestroy.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talbevia.android.R;
import com.talbevia.android.api.PayAlipay;
import com.talbevia.android.api.PayWechat;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetOrderAlipayParamsRequest;
import com.talbevia.android.request.GetOrderWechatParamsRequest;
import com.talbevia.android.util.AppUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class OrderPayActivity extends BaseActivity {
	
	/**
	 * The what value tagged on the Alipay result message; mPayCallback does not check it and
	 * treats any message as completion.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WECHAT = 2;
	
	private Handler mPayHandler;
	
	private String mOrderNumber;
	/**
	 * Set to PAY_ALIPAY or PAY_WECHAT by the row click listeners; it starts at 0, so pressing
	 * confirm before choosing a method does nothing.
	 */
	private int mPayType;
	
	private ImageView mImgAlipay;
	private ImageView mImgWechat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		
		Intent intent = getIntent();
		mOrderNumber = intent.getStringExtra("number");
		
		// Built in onCreate, so messages sent from the payment thread are handled on the main
		// thread.
		mPayHandler = new Handler(mPayCallback);
		
		// Any broadcast with this action closes the screen, whatever its extras carry.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talbevia.android.WXPAY_FINISH");
		registerReceiver(mHandleMessageReceiver, filter);
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
		
		LinearLayout btnAlipay = (LinearLayout) findViewById(R.id.btn_alipay);
		btnAlipay.setOnClickListener(mBtnAlipayOnClickListener);
		
		LinearLayout btnWechat = (LinearLayout) findViewById(R.id.btn_wechat);
		btnWechat.setOnClickListener(mBtnWechatOnClickListener);
		
		TextView txtAmount = (TextView) findViewById(R.id.txt_amount);
		txtAmount.setText(intent.getStringExtra("amount"));
		
		// Both rows contain a view with the same id img_select, so each lookup is scoped to its
		// own row rather than to the whole layout.
		mImgAlipay = (ImageView) btnAlipay.findViewById(R.id.img_select);
		mImgWechat = (ImageView) btnWechat.findViewById(R.id.img_select);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; it must run before super.onDestroy while the
		// receiver is still registered.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}
	
	/**
	 * Shared end point of both payment paths: it broadcasts UPDATE_ORDER so listening screens can
	 * refresh, then closes this one; no payment result is inspected here.
	 */
	protected void onPayOrderFinish() {
		Intent intent = new Intent("com.talbevia.android.UPDATE_ORDER");
		sendBroadcast(intent);
		
		finish();
	}

	/**
	 * The progress dialog stays up until mOnGetOrderAlipayParamsFinishedListener hides it on
	 * success or failure.
	 */
	private void payOrderByAlipay(String orderNumber) {
		showProgressDialog();

		GetOrderAlipayParamsRequest getOrderAlipayParamsRequest = new GetOrderAlipayParamsRequest();
		getOrderAlipayParamsRequest.setOrderNumber(orderNumber);
		getOrderAlipayParamsRequest.setListener(mOnGetOrderAlipayParamsFinishedListener);
		getOrderAlipayParamsRequest.send(this);
	}
	
	/**
	 * Same flow as the Alipay path, but the reply goes to mOnGetOrderWechatParamsFinishedListener.
	 */
	private void payOrderByWechat(String orderNumber) {
		showProgressDialog();

		GetOrderWechatParamsRequest getOrderWechatParamsRequest = new GetOrderWechatParamsRequest();
		getOrderWechatParamsRequest.setOrderNumber(orderNumber);
		getOrderWechatParamsRequest.setListener(mOnGetOrderWechatParamsFinishedListener);
		getOrderWechatParamsRequest.send(this);
	}

	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onPayOrderFinish();
		}
		
	};
	
	private Handler.Callback mPayCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Receives the message sent after PayTask.pay returns; msg.obj holds the result string
			// but is not read.
			onPayOrderFinish();
			return false;
		}
	};
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener mBtnAlipayOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPayType = PAY_ALIPAY;
			mImgAlipay.setSelected(true);
			mImgWechat.setSelected(false);
		}
	};
	
	private OnClickListener mBtnWechatOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPayType = PAY_WECHAT;
			mImgAlipay.setSelected(false);
			mImgWechat.setSelected(true);
		}
	};
	
	private OnClickListener mBtnConfirmOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mPayType == PAY_ALIPAY) {
				payOrderByAlipay(mOrderNumber);
			} else if(mPayType == PAY_WECHAT){
				payOrderByWechat(mOrderNumber);
			}
		}
	};
	
	private GetOrderAlipayParamsRequest.OnFinishedListener mOnGetOrderAlipayParamsFinishedListener = new GetOrderAlipayParamsRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, PayAlipay payAlipay) {
			// The order string from the server is passed to PayTask unchanged.
			final String orderInfo = payAlipay.getOrderInfo();
			
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(OrderPayActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderInfo);

					// The result goes back through mPayHandler because onPayOrderFinish touches
					// the activity and must run on the main thread.
					Message message = new Message();
					message.what = SDK_PAY_FLAG;
					message.obj = result;
					mPayHandler.sendMessage(message);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			// Hidden as soon as the thread starts, without waiting for pay to return.
			hideProgressDialog();
		}
		
		@Override
		public void onFailure(Response response) {
			// On failure the screen stays open, so the user can retry or switch method.
			AppUtils.handleErrorResponse(OrderPayActivity.this, response);
			hideProgressDialog();
		}
	};
	
	private GetOrderWechatParamsRequest.OnFinishedListener mOnGetOrderWechatParamsFinishedListener = new GetOrderWechatParamsRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, PayWechat payWechat) {
			// Apart from appId, every PayReq field is copied unchanged from the server's response.
			IWXAPI api = WXAPIFactory.createWXAPI(OrderPayActivity.this, "YOUR_WECHAT_APP_ID");
			
			PayReq payReq = new PayReq();
			payReq.appId = "YOUR_WECHAT_APP_ID";
			payReq.partnerId = payWechat.getPartnerId();
			payReq.prepayId = payWechat.getPrepayId();
			payReq.nonceStr = payWechat.getNonceStr();
			payReq.timeStamp = payWechat.getTimeStamp();
			payReq.packageValue = payWechat.getPackageValue();
			payReq.sign = payWechat.getSign();
			// sendReq only hands off the request; completion arrives later as the WXPAY_FINISH
			// broadcast caught by mHandleMessageReceiver.
			api.sendReq(payReq);
			
			hideProgressDialog();
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderPayActivity.this, response);
			hideProgressDialog();
		}
	};
	
}
