/*
 * Shows the user's favorite goods as a paged list with pull-to-refresh and load-more, and reloads
 * page 1 whenever an UPDATE_FAVORITES broadcast arrives. Every fetch goes through
 * getUserFavorites, and one shared listener handles the reply. On page 1 it replaces the list; on
 * later pages it appends. It then updates the empty view, the load-more state and the refresh
 * spinner. mGoodsList is the adapter's own backing list, so it is changed in place and the adapter
 * is notified. onCreate assigns every view and the list, then posts the first load, so that load
 * runs only after onCreate returns.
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

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetUserFavoritesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserFavoritesActivity extends BaseActivity {

	private GoodsAdapter mGoodsAdapter;
	/**
	 * Same instance the adapter was built with and never reassigned, so clearing or adding here
	 * changes what the list view shows.
	 */
	private List<Goods> mGoodsList;
	private LinearLayout mLayoutEmpty;
	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;

	/**
	 * Last page number the server reported; it is 0 until the first success, so a load-more before
	 * then asks for page 1.
	 */
	private int mCurrentPage = 0;
	
	/**
	 * Any UPDATE_FAVORITES broadcast reloads from page 1; it is registered in onCreate and
	 * unregistered in onDestroy, matching the activity's lifetime.
	 */
	private BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					getUserFavorites(1);
				}
			};

	/**
	 * Runs from the refresh layout's message queue after onCreate, and turns the spinner on itself
	 * because this load does not come from a pull gesture.
	 */
	private Runnable mInitDataRunnable =
			new Runnable() {
				@Override
				public void run() {
					mLayoutRefresh.setRefreshing(true);
					getUserFavorites(1);
				}
			};

	private GetUserFavoritesRequest.OnFinishedListener mOnGetUserFavoritesFinishedListener =
			new GetUserFavoritesRequest.OnFinishedListener() {
				@Override
				public void onFailure(Response response) {
					AppUtils.handleErrorResponse(UserFavoritesActivity.this, response);
					mListView.setHasMore(false);
					mListView.setLoadingMore(false);
					mLayoutRefresh.setRefreshing(false);
				}

				@Override
				public void onSuccess(Response response, Page page, List<Goods> goodsList) {
					// Page 1 means a fresh load: the old rows are dropped and the adapter is
					// invalidated; any other page is appended, e.g. 10 goods from page 2 after 20
					// from page 1 give 30 rows.
					mCurrentPage = page.getCurrentPage();
					if (mCurrentPage == 1) {
						mGoodsList.clear();
						mGoodsList.addAll(goodsList);
						mGoodsAdapter.notifyDataSetInvalidated();
					} else {
						mGoodsList.addAll(goodsList);
						mGoodsAdapter.notifyDataSetChanged();
					}

					// Tested on the whole list rather than the new batch, so an empty page 3 after
					// 20 goods keeps the empty view hidden.
					mLayoutEmpty.setVisibility(mGoodsList.size() == 0 ? View.VISIBLE : View.GONE);
					mListView.setHasMore(page.hasMore());
					mListView.setLoadingMore(false);
					mLayoutRefresh.setRefreshing(false);
				}
			};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
			new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getUserFavorites(1);
				}
			};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener =
			new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Requests the page after the last successful one, e.g. page 3 once page 2 has
					// arrived.
					getUserFavorites(mCurrentPage + 1);
				}
			};

	private View.OnClickListener mBtnBackOnClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};

	/**
	 * Goes to MainActivity's mall tab; setFlags must come before addFlags because it replaces all
	 * flags, and CLEAR_TOP with SINGLE_TOP hands the intent to an existing MainActivity instead of
	 * stacking a new one.
	 */
	private View.OnClickListener mBtnLookatOnClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserFavoritesActivity.this, MainActivity.class);
					intent.putExtra("index", MainActivity.TAB_MALL);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_favorites);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talbevia.android.UPDATE_FAVORITES");
		registerReceiver(mHandleMessageReceiver, intentFilter);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);

		((ImageView) findViewById(R.id.img_empty)).setImageResource(R.drawable.img_empty_goods);

		Button btnLookat = (Button) findViewById(R.id.btn_lookat);
		btnLookat.setOnClickListener(mBtnLookatOnClickListener);
		btnLookat.setText(R.string.lookat_mall);
		btnLookat.setVisibility(View.VISIBLE);

		// The list and adapter must exist before setAdapter and before the posted first load
		// writes into the list.
		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mGoodsAdapter);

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
	 * A new request is built on every call, so a refresh and a load-more can both be in flight,
	 * and both replies reach the same listener.
	 */
	private void getUserFavorites(int page) {
		GetUserFavoritesRequest request = new GetUserFavoritesRequest();
		request.setPage(page);
		request.setListener(mOnGetUserFavoritesFinishedListener);
		request.send(this);
	}
}
