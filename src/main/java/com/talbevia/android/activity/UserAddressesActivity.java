/*
 * Lists the user's addresses in one unpaged request and refreshes them in three ways: on create,
 * on pull-to-refresh and on the UPDATE_ADDRESSES broadcast. The receiver is registered in onCreate
 * and unregistered in onDestroy, so a broadcast also reloads the list while the screen is in the
 * background. Each reply replaces the list and toggles the empty view. Tapping an item opens its
 * detail with the Address object, and the add button opens the publish screen.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.AddressAdapter;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetUserAddressesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserAddressesActivity extends BaseActivity {

    private LinearLayout mLayoutEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_addresses);

        // 监听地址更新动作
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talbevia.android.UPDATE_ADDRESSES");
        // This registration must stay paired with the unregister in onDestroy. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mHandleMessageReceiver, intentFilter);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnAdd = (TextView) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(mBtnAddOnClickListener);

        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_address);

        // 初始化列表
        mAddressList = new ArrayList<Address>();
        mAddressAdapter = new AddressAdapter(this, mAddressList);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // No load-more listener is set, because one reply carries all addresses.
        mListView.setAdapter(mAddressAdapter);
        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting defers the first load until after onCreate returns, so the spinner is set on a
        // view already in the layout.
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no broadcast reaches a destroyed
        // activity.
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    private LoadMoreListView mListView;

    private SwipeRefreshLayout mLayoutRefresh;

    private AddressAdapter mAddressAdapter;

    private List<Address> mAddressList;

    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAddresses();
        }

    };

    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reload shows no spinner, unlike the first load, and its reply replaces
            // the list.
            getUserAddresses();
        }

    };

    private GetUserAddressesRequest.OnFinishedListener mOnGetUserAddressesFinishedListener = new GetUserAddressesRequest.OnFinishedListener() {

        @Override
        public void onSuccess(Response response, List<Address> list) {
            // The list is cleared before adding, so repeated reloads never duplicate entries.
            mAddressList.clear();
            mAddressList.addAll(list);
            mAddressAdapter.notifyDataSetInvalidated();

            // 显示空状态视图
            mLayoutEmpty.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
            // The spinner is stopped on every reply, whether or not it was showing.
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserAddressesActivity.this, response);
            // On failure, the previous list and empty view are kept.
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getUserAddresses();
        }

    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(UserAddressesActivity.this, AddressDetailActivity.class);
            // Passing the Address itself as an extra compiles only if Address is Serializable or
            // Parcelable.
            intent.putExtra("address", mAddressList.get(position));
            startActivity(intent);
        }

    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    private View.OnClickListener mBtnAddOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A saved address is expected to come back here through the UPDATE_ADDRESSES
            // broadcast.
            Intent intent = new Intent(UserAddressesActivity.this, AddressPublishActivity.class);
            startActivity(intent);
        }

    };

    private void getUserAddresses() {
        // Each call sends a new request. Replies go to mOnGetUserAddressesFinishedListener.
        GetUserAddressesRequest getUserAddressesRequest = new GetUserAddressesRequest();
        getUserAddressesRequest.setListener(mOnGetUserAddressesFinishedListener);
        getUserAddressesRequest.send(this);
    }

}
