/*
 * Shows a wallet summary of balance, frozen money, rank and pay points. Each value sits in the
 * description text of its own clickable row, and each row opens a matching detail screen. The
 * account request runs once from a runnable posted at startup, on each swipe, and whenever a
 * broadcast with the UPDATE_BALANCE action arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. A success fills all four texts and stops the spinner. A failure
 * reports the error and stops the spinner, leaving the old values in place.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.request.GetUserAccountRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;

public class UserWalletActivity extends BaseActivity {
    private TextView mTxtBalanceDesc;
    private TextView mTxtFreezeDesc;
    private TextView mTxtLevelDesc;
    private TextView mTxtPointsDesc;
    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Any broadcast matching the filter triggers a full reload, and the intent's contents are
     * ignored. This reload does not turn the spinner on, but the result handler still calls
     * setRefreshing(false).
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserAccount();
        }
    };
	
	/**
	 * Posted so it runs after onCreate has finished finding the views and setting up the refresh
	 * layout.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
        	mLayoutRefresh.setRefreshing(true);
            getUserAccount();
        }
    };

    private GetUserAccountRequest.OnFinishedListener mOnGetUserAccountFinishedListener = new GetUserAccountRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserWalletActivity.this, response);

            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, User user) {
            // Both money values are formatted by DataUtils.getPrice, which takes this activity as
            // its context.
            mTxtBalanceDesc.setText(DataUtils.getPrice(UserWalletActivity.this, user.getUserMoney()));
            mTxtFreezeDesc.setText(DataUtils.getPrice(UserWalletActivity.this, user.getFrozenMoney()));
            // The rank is set directly as text, while the numeric points below go through
            // String.valueOf, because setText(int) would read an int as a resource ID.
            mTxtLevelDesc.setText(user.getUserRank());
            mTxtPointsDesc.setText(String.valueOf(user.getPayPoints()));

            // The spinner is stopped only after all four texts are set.
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getUserAccount();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnBalanceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserWalletActivity.this, UserBalanceActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnFreezeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserWalletActivity.this, UserFreezeActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnLevelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserWalletActivity.this, UserLevelActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnPointsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserWalletActivity.this, UserPointsActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_wallet);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talbevia.android.UPDATE_BALANCE");
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mHandleMessageReceiver, filter);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        LinearLayout btnBalance = (LinearLayout) findViewById(R.id.btn_balance);
        LinearLayout btnFreeze = (LinearLayout) findViewById(R.id.btn_freeze);
        LinearLayout btnLevel = (LinearLayout) findViewById(R.id.btn_level);
        LinearLayout btnPoints = (LinearLayout) findViewById(R.id.btn_points);

        btnBalance.setOnClickListener(mBtnBalanceOnClickListener);
        btnFreeze.setOnClickListener(mBtnFreezeOnClickListener);
        btnLevel.setOnClickListener(mBtnLevelOnClickListener);
        btnPoints.setOnClickListener(mBtnPointsOnClickListener);
        
        // Every row has a child with the same id txt_desc, so each lookup is scoped to its row. A
        // lookup on the activity would return only one of them.
        mTxtBalanceDesc = (TextView) btnBalance.findViewById(R.id.txt_desc);
        mTxtFreezeDesc = (TextView) btnFreeze.findViewById(R.id.txt_desc);
        mTxtLevelDesc = (TextView) btnLevel.findViewById(R.id.txt_desc);
        mTxtPointsDesc = (TextView) btnPoints.findViewById(R.id.txt_desc);
        
        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so no reload can start while the
        // activity is being destroyed.
        unregisterReceiver(mHandleMessageReceiver);

        super.onDestroy();
    }

    private void getUserAccount() {
        GetUserAccountRequest getUserAccountRequest = new GetUserAccountRequest();
        getUserAccountRequest.setListener(mOnGetUserAccountFinishedListener);

        getUserAccountRequest.send(this);
    }
}
