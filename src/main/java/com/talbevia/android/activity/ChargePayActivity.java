/*
 * Lets the user top up their balance by the amount in the "amount" extra, paying through either
 * the Alipay or WeChat SDK. Tapping a row sets mPayType and moves the selection mark; confirm asks
 * the server for payment parameters, and the matching listener hands them to that SDK. Alipay's
 * pay call runs on a worker thread and posts its result to mPayHandler. The WeChat route waits for
 * a WXPAY_FINISH broadcast, which this activity registers for in onCreate. Both routes end in
 * onPayChargeFinish, which broadcasts a balance update and closes the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talbevia.android.R;
import com.talbevia.android.api.PayAlipay;
import com.talbevia.android.api.PayWechat;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetChargeAlipayParamsRequest;
import com.talbevia.android.request.GetChargeWechatParamsRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.util.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付充值。
 */
public class ChargePayActivity extends BaseActivity {

    /**
     * Kept as the raw string from the intent; it is sent unchanged to both parameter requests and
     * is only parsed to a number for display.
     */
    private String mAmount; // 充值金额

    private ImageView mImgAlipay; // 条目——支付宝
    private ImageView mImgWechat; // 条目——微信

    /**
     * The what value of the message the Alipay worker thread posts; mPayCallback does not check
     * it.
     */
    private static final int SDK_PAY_FLAG = 1; // 支付宝支付

    private static final int PAY_ALIPAY = 1; // 支付宝支付
    private static final int PAY_WECHAT = 2; // 微信支付

    /**
     * Holds PAY_ALIPAY or PAY_WECHAT once a row is tapped; it starts at 0, which matches neither,
     * so confirm does nothing until an option is chosen.
     */
    private int mPayType; // 支付类型

    /**
     * Created in onCreate on the main thread, so a message sent from the Alipay worker thread runs
     * mPayCallback on the main thread, where broadcasting and finish() take place.
     */
    private Handler mPayHandler; // 处理支付结果

    /**
     * Any broadcast matching the filter set up in onCreate ends the payment; the intent's extras
     * are not read.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPayChargeFinish();
        }
    }; // 处理消息的广播接收器

    /**
     * Runs for any message on mPayHandler; the Alipay result string in msg.obj is not inspected
     * before finishing. Returning false also lets the Handler's own handleMessage run, which is
     * empty for a plain Handler.
     */
    private Handler.Callback mPayCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onPayChargeFinish();
            return false;
        }
    }; // 支付的回调

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    }; // 监听器——返回按钮

    private View.OnClickListener mBtnAlipayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPayType = PAY_ALIPAY;
            
            // Only one selection mark is shown at a time; both views are the img_select child of
            // their own row.
            mImgAlipay.setSelected(true);
            mImgWechat.setSelected(false);
        }
    }; // 监听器——条目——支付宝

    private View.OnClickListener mBtnWechatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPayType = PAY_WECHAT;
            
            mImgAlipay.setSelected(false);
            mImgWechat.setSelected(true);
        }
    }; // 监听器——条目——微信

    private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPayType == PAY_ALIPAY) {
                payChargeByAlipay(mAmount);
            } else if (mPayType == PAY_WECHAT) {
                payChargeByWechat(mAmount);
            }
        }
    }; // 监听器——确认充值

    private GetChargeAlipayParamsRequest.OnFinishedListener mOnGetChargeAlipayParamsFinishedListener = new GetChargeAlipayParamsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(ChargePayActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, final PayAlipay payAlipay) {
            // Read here and captured as a final local so the worker thread's runnable can use it.
            final String orderInfo = payAlipay.getOrderInfo();
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask.pay blocks until the Alipay flow returns, which is why it runs on a
                    // new thread instead of the main thread.
                    PayTask alipay = new PayTask(ChargePayActivity.this);
                    String result = alipay.pay(orderInfo);
                    
                    Message message = new Message();
                    message.what = SDK_PAY_FLAG;
                    message.obj = result;
                    // Hands the result string back to the main thread through mPayHandler.
                    mPayHandler.sendMessage(message);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
            // The dialog is hidden as soon as the thread starts, not when payment completes.
            hideProgressDialog();
        }
    }; // 事件监听——支付宝充值获取请求参数处理完毕

    private GetChargeWechatParamsRequest.OnFinishedListener mOnGetChargeWechatParamsFinishedListener = new GetChargeWechatParamsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(ChargePayActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, PayWechat payWechat) {
            // Copies each server-supplied field into the PayReq unchanged, including sign.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(ChargePayActivity.this, "YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = payWechat.getPartnerId();
            request.prepayId = payWechat.getPrepayId();
            request.nonceStr = payWechat.getNonceStr();
            request.timeStamp = payWechat.getTimeStamp();
            request.packageValue = payWechat.getPackageValue();
            request.sign = payWechat.getSign();
            // This screen does not close here; it closes only when a WXPAY_FINISH broadcast
            // reaches mHandleMessageReceiver.
            msgApi.sendReq(request);
            hideProgressDialog();
        }
    }; // 事件监听——微信充值获取请求参数处理完毕

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_charge_pay);

        // Get intent data
        
        Intent intent = getIntent();
        // Null if the extra is missing; it is passed as is to Utils.stringToDouble and to the
        // requests.
        mAmount = intent.getStringExtra("amount");
        
        // Initialize variables
        
        mPayHandler = new Handler(mPayCallback);
        
        // Receiver broadcast

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talbevia.android.WXPAY_FINISH");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so both calls must stay matched.
        registerReceiver(mHandleMessageReceiver, filter);
        
        // Initialize views
        
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

        LinearLayout btnAlipay = (LinearLayout) findViewById(R.id.btn_alipay);
        btnAlipay.setOnClickListener(mBtnAlipayOnClickListener);

        LinearLayout btnWechat = (LinearLayout) findViewById(R.id.btn_wechat);
        btnWechat.setOnClickListener(mBtnWechatOnClickListener);
        
        TextView txtAmount = (TextView) findViewById(R.id.txt_amount);
        txtAmount.setText(DataUtils.getPrice(this, Utils.stringToDouble(mAmount)));

        // Both rows reuse the img_select id, so each image is looked up inside its own row rather
        // than from the activity.
        mImgAlipay = (ImageView) btnAlipay.findViewById(R.id.img_select);
        mImgWechat = (ImageView) btnWechat.findViewById(R.id.img_select);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);

        super.onDestroy();
    }

    /**
     * 支付完成的处理。
     */

    protected void onPayChargeFinish() {
        // 更新 Balance
        Intent intent = new Intent("com.talbevia.android.UPDATE_BALANCE");
        // Carries no extras, so receivers listening for UPDATE_BALANCE must fetch the new balance
        // themselves.
        sendBroadcast(intent);

        finish();
    }

    /**
     * 支付宝充值。
     * 
     * @param amount
     *            充值金额
     */
    
    private void payChargeByAlipay(String amount) {
        // The progress dialog stays up until one of the listener's callbacks hides it, on success
        // or failure.
        showProgressDialog();

        GetChargeAlipayParamsRequest getChargeAlipayParamsRequest = new GetChargeAlipayParamsRequest();
        getChargeAlipayParamsRequest.setAmount(amount);
        getChargeAlipayParamsRequest.setListener(mOnGetChargeAlipayParamsFinishedListener);
        // The reply arrives through mOnGetChargeAlipayParamsFinishedListener, which starts the
        // Alipay thread.
        getChargeAlipayParamsRequest.send(this);
    }

    /**
     * 微信充值。
     * 
     * @param amount
     *            充值金额
     */
    private void payChargeByWechat(String amount) {
        showProgressDialog();

        GetChargeWechatParamsRequest getChargeWechatParamsRequest = new GetChargeWechatParamsRequest();
        getChargeWechatParamsRequest.setAmount(amount);
        getChargeWechatParamsRequest.setListener(mOnGetChargeWechatParamsFinishedListener);
        // The reply arrives through mOnGetChargeWechatParamsFinishedListener, which builds and
        // sends the PayReq.
        getChargeWechatParamsRequest.send(this);
    }

}
