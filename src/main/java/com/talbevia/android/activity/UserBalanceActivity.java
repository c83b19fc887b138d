/*
 * Shows the account's available balance and a description, loaded by
 * GetUserAccountAvailableRequest when the screen opens, on each swipe refresh and whenever an
 * UPDATE_BALANCE broadcast arrives. The content stays hidden until a load succeeds. The receiver
 * is registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 * Buttons open the record list and the charge screen.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.request.GetUserAccountAvailableRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;

public class UserBalanceActivity extends BaseActivity {

	private SwipeRefreshLayout mLayoutRefresh;
	private LinearLayout mLayoutContent;
	private TextView mTxtBody;
	private TextView mTxtDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_balance);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talbevia.android.UPDATE_BALANCE");
		// Lets other screens trigger a reload by broadcasting this action while this activity
		// exists.
		registerReceiver(mHandleMessageReceiver, intentFilter);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		TextView btnRecord = (TextView) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(mBtnRecordOnClickListener);

		Button btnCharge = (Button) findViewById(R.id.btn_charge);
		btnCharge.setOnClickListener(mBtnChargeOnClickListener);

		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
		mTxtBody = (TextView) findViewById(R.id.txt_body);
		mTxtDesc = (TextView) findViewById(R.id.txt_desc);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// post runs the first load on the UI thread after onCreate returns.
		mLayoutRefresh.post(mInitDataRunnable);

		// Hidden so no empty fields show before the first successful response; if loads only fail,
		// it stays hidden.
		mLayoutContent.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the receiver outlives the activity.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	private void getUserAccountAvailable() {
		GetUserAccountAvailableRequest request = new GetUserAccountAvailableRequest();
		request.setListener(mOnGetUserAccountAvailableFinishedListener);
		request.send(this);
	}

	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads without turning on the spinner, unlike mInitDataRunnable.
			getUserAccountAvailable();
		}
	};

	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getUserAccountAvailable();
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getUserAccountAvailable();
		}
	};

	private GetUserAccountAvailableRequest.OnFinishedListener mOnGetUserAccountAvailableFinishedListener = new GetUserAccountAvailableRequest.OnFinishedListener() {

		@Override
		public void onSuccess(Response response, User user, String desc) {
			// DataUtils.getPrice formats the user's money for display.
			mTxtBody.setText(DataUtils.getPrice(UserBalanceActivity.this,
					user.getUserMoney()));
			mTxtDesc.setText(desc);
			mLayoutContent.setVisibility(View.VISIBLE);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserBalanceActivity.this, response);
			// A failure leaves whatever balance was shown before in place.
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserBalanceActivity.this.finish();
		}
	};

	private View.OnClickListener mBtnRecordOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserBalanceActivity.this,
					UserRecordActivity.class);
			// Passes the type "available" to the record screen.
			intent.putExtra("type", "available");
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnChargeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserBalanceActivity.this,
					ChargeAmountActivity.class);
			startActivity(intent);
		}
	};

}
