/*
 * Lists the user's addresses so that one can be picked and returned to the caller. The list loads
 * from the server when the screen first starts, on pull-to-refresh, and whenever an
 * UPDATE_ADDRESSES broadcast arrives, for example after edits made in the manage screen opened
 * from here. Every load replaces the contents of mAddressList, the same list object the adapter
 * reads. Tapping a row returns that Address with RESULT_OK and closes the screen. The receiver
 * registered in onCreate is unregistered in onDestroy.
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
import com.talbevia.android.adapter.AddressSelectAdapter;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetUserAddressesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectActivity extends BaseActivity {
    private LoadMoreListView mListView;
    private AddressSelectAdapter mAddressAdapter;
    /**
     * Shared with the adapter, so it is refreshed in place with clear and addAll and never
     * reassigned. A new list object would not be seen by the adapter.
     */
    private List<Address> mAddressList;
    private LinearLayout mLayoutEmpty;
    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Posted from onCreate, so the first load runs after onCreate returns and shows the refresh
     * spinner while it is in flight.
     */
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
            // A reload triggered by a broadcast does not turn the spinner on, but both result
            // callbacks still call setRefreshing(false), which is harmless here.
            getUserAddresses();
        }

    };

    private GetUserAddressesRequest.OnFinishedListener mOnGetUserAddressesFinishedListener = new GetUserAddressesRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(AddressSelectActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Address> addressList) {
            // The whole list is replaced on each load. An empty result, for example zero
            // addresses, leaves the list empty and makes the empty layout visible.
            mAddressList.clear();
            mAddressList.addAll(addressList);
            mAddressAdapter.notifyDataSetInvalidated();
            mLayoutEmpty.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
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
            Address address = mAddressList.get(position);

            // Updates the adapter's selected id, the same call onCreate makes with the incoming
            // id, before the result is set and the screen closes.
            mAddressAdapter.setAddressId(address.getId());
            mAddressAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        }

    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }

    };

    private View.OnClickListener mBtnManageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Started without expecting a result. Changes made there come back through the
            // UPDATE_ADDRESSES broadcast, which reloads this list.
            Intent intent = new Intent(AddressSelectActivity.this, UserAddressesActivity.class);
            startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);

        Intent intent = getIntent();
        // Id of the address the caller currently has chosen. It is handed to the adapter through
        // setAddressId, and it may be null if the caller sent none.
        String addressId = intent.getStringExtra("id");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talbevia.android.UPDATE_ADDRESSES");

        // Registered for the whole life of the activity and released in onDestroy. The two calls
        // must stay paired, or the receiver leaks or unregistering throws.
        registerReceiver(mHandleMessageReceiver, intentFilter);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnManage = (TextView) findViewById(R.id.btn_manage);
        btnManage.setOnClickListener(mBtnManageOnClickListener);

        // init empty layout
        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_address);

        mAddressList = new ArrayList<Address>();
        mAddressAdapter = new AddressSelectAdapter(this, mAddressList);
        mAddressAdapter.setAddressId(addressId);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mAddressAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Every load path ends here, and each call sends a new request. If requests overlap, each one
     * replaces the list when it finishes, so the last to finish wins.
     */
    private void getUserAddresses() {
        GetUserAddressesRequest request = new GetUserAddressesRequest();
        request.setListener(mOnGetUserAddressesFinishedListener);
        request.send(this);
    }

}
