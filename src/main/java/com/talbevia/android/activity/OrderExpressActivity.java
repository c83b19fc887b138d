/*
 * Shows shipment tracking for one order: a header with the carrier name, tracking number and
 * delivery status above a list of tracking records. The order id comes from the launching intent;
 * a runnable posted to the refresh layout starts the first load and pull-to-refresh repeats it.
 * Each successful reply rewrites the header text and refills the shared record list in place
 * before the adapter is told to redraw.
 */
package com.talbevia.android.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.ExpressRecordAdapter;
import com.talbevia.android.api.ExpressRecord;
import com.talbevia.android.api.OrderExpress;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetOrderExpressRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class OrderExpressActivity extends BaseActivity {
	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	private TextView mTxtName;
	private TextView mTxtNumber;
	private TextView mTxtStatus;

	private String mOrderId;
	/**
	 * Shared by reference with mRecordAdapter; it is cleared and refilled rather than replaced, so
	 * the adapter always reads the current records.
	 */
	private List<ExpressRecord> mRecordList;
	private ExpressRecordAdapter mRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_express);

		mOrderId = getIntent().getStringExtra("id");

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mRecordList = new ArrayList<>();
		mRecordAdapter = new ExpressRecordAdapter(this, mRecordList);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		View header = getLayoutInflater().inflate(
				R.layout.layout_order_express_header, mListView, false);
		mTxtName = (TextView) header.findViewById(R.id.txt_name);
		mTxtNumber = (TextView) header.findViewById(R.id.txt_number);
		mTxtStatus = (TextView) header.findViewById(R.id.txt_status);
		// The header is passed as not selectable and occupies list position 0, so record rows
		// start at position 1.
		mListView.addHeaderView(header, null, false);
		mListView.setAdapter(mRecordAdapter);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
	}

	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getOrderExpress();
		}
	};

	private void getOrderExpress() {
		GetOrderExpressRequest request = new GetOrderExpressRequest();
		request.setOrderId(mOrderId);
		request.setListener(mOnGetOrderExpressFinishedListener);
		request.send(OrderExpressActivity.this);
	}

	private GetOrderExpressRequest.OnFinishedListener mOnGetOrderExpressFinishedListener = new GetOrderExpressRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, OrderExpress orderExpress) {
			mTxtName.setText(orderExpress.getName());
			mTxtNumber.setText(getString(R.string.order_express_number,
					orderExpress.getNumber()));
			mTxtStatus.setText(getString(R.string.order_delivery_status,
					orderExpress.getStatus()));

			// Clearing before addAll replaces the records instead of appending to those from an
			// earlier load.
			mRecordList.clear();
			mRecordList.addAll(orderExpress.getRecords());
			mRecordAdapter.notifyDataSetInvalidated();
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			// On failure the header text and records from the last successful load stay shown.
			AppUtils.handleErrorResponse(OrderExpressActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getOrderExpress();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
