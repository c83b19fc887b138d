/*
 * Shows paginated article search results for a keyword taken from the launching intent, with
 * pull-to-refresh and load-more. Every load goes through getSearchArticles, and one finished
 * listener either replaces mArticleList (page 1) or appends to it, then updates the empty view,
 * the list's has-more flag and both loading indicators. mArticleList is shared by reference with
 * the adapter and the item-click handler, so it is changed in place and never reassigned. A new
 * intent for the running activity swaps the keyword and reloads from page 1, and each search
 * records its keyword in the "news" history.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.ArticleAdapter;
import com.talbevia.android.api.Article;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetSearchArticlesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleActivity extends BaseActivity {

	private LinearLayout mLayoutEmpty;
	private TextView mBtnSearch;

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;

	/**
	 * The same instance is handed to ArticleAdapter in onCreate, so clearing and appending here is
	 * what the list displays.
	 */
	private List<Article> mArticleList;
	private ArticleAdapter mArticleAdapter;

	private String mKeyword;
	/**
	 * Last page number confirmed by a successful response, not the last one requested; 0 until the
	 * first success. Load-more asks for mCurrentPage + 1, so after page 2 arrives the next request
	 * is page 3.
	 */
	private int mCurrentPage = 0;

	/**
	 * Shared by onCreate and onNewIntent; the spinner is switched on by hand because this load is
	 * not started by a swipe, and the search restarts at page 1.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchArticles(1);
		}
	};

	private GetSearchArticlesRequest.OnFinishedListener mOnGetSearchArticlesFinishedListener = new GetSearchArticlesRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, Page page,
				List<Article> list) {
			// Taken from the response so the next load-more continues from what actually loaded.
			mCurrentPage = page.getCurrentPage();
			// Page 1 means a fresh search or refresh, so old results are dropped before adding;
			// invalidating tells the list the whole data set was replaced rather than extended.
			if (mCurrentPage == 1) { // 第一页
				mArticleList.clear();
				mArticleList.addAll(list);
				mArticleAdapter.notifyDataSetInvalidated();
			} else { // 后续页
				mArticleList.addAll(list);
				mArticleAdapter.notifyDataSetChanged();
			}
			// Checked after merging, so an empty later page does not show the empty view while
			// earlier results remain.
			mLayoutEmpty.setVisibility((mArticleList.size() == 0) ? View.VISIBLE
					: View.GONE);
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchArticleActivity.this, response);
			// After a failure load-more stays off until a later success sets it again from
			// page.hasMore().
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getSearchArticles(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Depends on mCurrentPage having been set by the previous successful response.
			getSearchArticles(mCurrentPage + 1);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SearchArticleActivity.this, ArticleDetailActivity.class);
			// position is used directly as an index into mArticleList, the adapter's backing list.
			intent.putExtra("id", mArticleList.get(position).getId());
			startActivity(intent);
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
			// Reopens the search screen prefilled with the current keyword and the news search
			// type.
			Intent intent = new Intent(SearchArticleActivity.this, SearchActivity.class);
			intent.putExtra("type", "news");
			intent.putExtra("keyword", mKeyword);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_article);

		Intent intent = getIntent();
		mKeyword = intent.getStringExtra("keyword");

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
		ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_news);

		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mArticleList = new ArrayList<Article>();
		mArticleAdapter = new ArticleAdapter(this, mArticleList);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mArticleAdapter);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posted, so the first load runs from the view's message queue after onCreate returns
		// rather than inside it.
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, "news", mKeyword);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the keyword and the title change here; the old results stay on screen until the
		// page-1 response replaces them.
		mKeyword = intent.getStringExtra("keyword");
		mBtnSearch.setText(mKeyword);
		mLayoutRefresh.post(mInitDataRunnable);
		ActivityHelper.updateHistoryList(this, "news", mKeyword);
	}

	/**
	 * Builds a new request on every call and reads mKeyword at that moment, so requests after
	 * onNewIntent use the new keyword. Results arrive through
	 * mOnGetSearchArticlesFinishedListener.
	 */
	private void getSearchArticles(int currentPage) {
		GetSearchArticlesRequest request = new GetSearchArticlesRequest();
		request.setPage(currentPage);
		request.setWord(mKeyword);
		request.setListener(mOnGetSearchArticlesFinishedListener);
		request.send(this);
	}

}
