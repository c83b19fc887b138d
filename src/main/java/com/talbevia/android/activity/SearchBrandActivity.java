/*
 * Lists brands matching a keyword from the launching intent, page by page, with pull-to-refresh
 * and load-more. The initial load, refresh and load-more all call getSearchBrand, and its single
 * listener replaces mBrandList on page 1 or appends later pages, then sets the empty view, the
 * has-more flag and both spinners. mBrandList is the adapter's own list, so it is only changed in
 * place. onNewIntent swaps the keyword and reloads from page 1, and each keyword is added to the
 * "brand" search history.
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
import com.talbevia.android.adapter.BrandAdapter;
import com.talbevia.android.api.Brand;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetSearchBrandRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandActivity extends BaseActivity {

	private LinearLayout mLayoutEmpty;
	private TextView mBtnSearch;

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;

	/**
	 * Backing list of mBrandAdapter; replacing the reference instead of mutating it would leave
	 * the adapter showing the old list.
	 */
	private List<Brand> mBrandList;
	private BrandAdapter mBrandAdapter;

	private String mKeyword;
	/**
	 * Page number reported by the last successful response, 0 before any; load-more requests the
	 * one after it.
	 */
	private int mCurrentPage = 0;

	/**
	 * Posted from both onCreate and onNewIntent; it shows the refresh spinner itself since no
	 * swipe started this load.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchBrand(1);
		}
	};

	private GetSearchBrandRequest.OnFinishedListener mOnGetSearchBrandFinishedListener = new GetSearchBrandRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Page page, List<Brand> list) {
			// Storing the server's page lets a later load-more ask for, say, page 4 after page 3
			// arrived.
			mCurrentPage = page.getCurrentPage();
			// A page-1 result is a new search or a refresh, so the list is emptied first and the
			// adapter told the whole data set changed.
			if (mCurrentPage == 1) { // 第一页
				mBrandList.clear();
				mBrandList.addAll(list);
				mBrandAdapter.notifyDataSetInvalidated();
			} else { // 后续页
				mBrandList.addAll(list);
				mBrandAdapter.notifyDataSetChanged();
			}
			// Based on the merged list, so the empty view appears only when no brands have loaded
			// at all.
			mLayoutEmpty.setVisibility((mBrandList.size() == 0) ? View.VISIBLE
					: View.GONE);
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchBrandActivity.this, response);
			// Load-more is disabled after an error and is re-enabled only by a later successful
			// response.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getSearchBrand(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Uses the page from the last success, so it relies on onSuccess having updated
			// mCurrentPage.
			getSearchBrand(mCurrentPage + 1);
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
			// Returns to the search screen with the current keyword and the brand search type.
			Intent intent = new Intent(SearchBrandActivity.this, SearchActivity.class);
			intent.putExtra("type", "brand");
			intent.putExtra("keyword", mKeyword);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brand);

		Intent intent = getIntent();
		mKeyword = intent.getStringExtra("keyword");

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
		ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_brand);

		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mBrandList = new ArrayList<Brand>();
		mBrandAdapter = new BrandAdapter(this, mBrandList);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mBrandAdapter);
		
		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// The first page-1 load runs from the view's queue after onCreate has finished.
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, "brand", mKeyword);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mKeyword = intent.getStringExtra("keyword");
		mBtnSearch.setText(mKeyword);
		// Existing results remain visible until the new page-1 response clears them.
		mLayoutRefresh.post(mInitDataRunnable);
		ActivityHelper.updateHistoryList(this, "brand", mKeyword);
	}

	/**
	 * Each call sends a new request carrying the current mKeyword; the response goes to
	 * mOnGetSearchBrandFinishedListener.
	 */
	private void getSearchBrand(int currentPage) {
		GetSearchBrandRequest request = new GetSearchBrandRequest();
		request.setPage(currentPage);
		request.setWord(mKeyword);
		request.setListener(mOnGetSearchBrandFinishedListener);
		request.send(this);
	}

}
