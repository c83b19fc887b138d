/*
 * Searches goods in one mall channel, with keyword and channel taken from the intent, and shows
 * paginated results with pull-to-refresh and load-more. getSearchMall sends the keyword and
 * mChannel with every request; one listener replaces mGoodsList on page 1 or appends later pages,
 * then updates the empty view, has-more flag and spinners. MallChannel.getSearchTypeByValue turns
 * mChannel into the type used both for the history entry and for the search screen reopened from
 * the title, so both follow the current channel. onNewIntent replaces keyword and channel and
 * restarts from page 1.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.constant.MallChannel;
import com.talbevia.android.request.GetSearchMallRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {

	private LinearLayout mLayoutEmpty;
	private TextView mBtnSearch;

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;

	/**
	 * Shared with mGoodsAdapter by reference, so it is only cleared and appended, never replaced.
	 */
	private List<Goods> mGoodsList;
	private GoodsAdapter mGoodsAdapter;

	private String mKeyword;
	/**
	 * Sent with every request and used to pick the search type, so changing it mid-list mixes
	 * channels until the next page-1 load.
	 */
	private String mChannel;
	/**
	 * Page confirmed by the last successful response, 0 before the first; load-more asks for the
	 * next one.
	 */
	private int mCurrentPage = 0;

	/**
	 * Used by onCreate and onNewIntent alike; turns the spinner on itself because the load is not
	 * started by a swipe.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchMall(1);
		}
	};

	private GetSearchMallRequest.OnFinishedListener mOnGetSearchMallFinishedListener = new GetSearchMallRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Page page, List<Goods> list) {
			// Kept from the response, so after page 2 loads the next load-more requests page 3.
			mCurrentPage = page.getCurrentPage();
			// Page 1 starts a new result set, so earlier goods are dropped and the adapter is told
			// the data was replaced.
			if (mCurrentPage == 1) { // 第一页
				mGoodsList.clear();
				mGoodsList.addAll(list);
				mGoodsAdapter.notifyDataSetInvalidated();
			} else { // 后续页
				mGoodsList.addAll(list);
				mGoodsAdapter.notifyDataSetChanged();
			}
			// Evaluated on the merged list, so an empty later page leaves the earlier goods
			// showing.
			mLayoutEmpty.setVisibility((mGoodsList.size() == 0) ? View.VISIBLE
					: View.GONE);
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchGoodsActivity.this, response);
			// A failed request stops load-more until a later success sets it from page.hasMore().
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getSearchMall(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Depends on mCurrentPage from the previous successful response.
			getSearchMall(mCurrentPage + 1);
		}
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SearchGoodsActivity.this, SearchActivity.class);
			// The search screen reopens with the type derived from the current channel and the
			// current keyword.
			intent.putExtra("type", MallChannel.getSearchTypeByValue(mChannel));
			intent.putExtra("keyword", mKeyword);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods);

		Intent intent = getIntent();
		mKeyword = intent.getStringExtra("keyword");
		// Read alongside the keyword because every request and the history entry depend on it.
		mChannel = intent.getStringExtra("channel");

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
		ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_goods);

		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mGoodsAdapter);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posted, so the first load runs from the view's queue once onCreate has returned.
		mLayoutRefresh.post(mInitDataRunnable);

		// The history entry is filed under the channel's search type rather than a fixed one.
		String searchType = MallChannel.getSearchTypeByValue(mChannel);
		ActivityHelper.updateHistoryList(this, searchType, mKeyword);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The keyword and the channel are re-read, so the new search and its history entry use the
		// channel it was started with.
		mKeyword = intent.getStringExtra("keyword");
		mChannel = intent.getStringExtra("channel");
		mBtnSearch.setText(mKeyword);
		mLayoutRefresh.post(mInitDataRunnable);
		String searchType = MallChannel.getSearchTypeByValue(mChannel);
		ActivityHelper.updateHistoryList(this, searchType, mKeyword);
	}

	/**
	 * Builds a new request per call with the current keyword and channel, so requests after
	 * onNewIntent use the new values; results come back through mOnGetSearchMallFinishedListener.
	 */
	private void getSearchMall(int currentPage) {
		GetSearchMallRequest request = new GetSearchMallRequest();
		request.setPage(currentPage);
		request.setWord(mKeyword);
		request.setChannel(mChannel);
		request.setListener(mOnGetSearchMallFinishedListener);
		request.send(this);
	}

}
