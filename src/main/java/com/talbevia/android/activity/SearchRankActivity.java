/*
 * Shows paged search results for the keyword from the launching intent and can open a rank's
 * detail screen. The first load is posted to the refresh layout, pull-to-refresh asks for page 1,
 * and load-more asks for the page after the last one received. All replies go to one listener,
 * which replaces the list on page 1 and appends otherwise. When the list holds exactly one rank,
 * that rank's detail opens directly. A new intent reuses this instance with a new keyword and
 * reloads page 1.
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
import com.talbevia.android.adapter.RankAdapter;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Rank;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetSearchRankRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchRankActivity extends BaseActivity {

    private ImageView btnBack;

    private LinearLayout layoutEmpty;

    private TextView btnSearch;

    private SwipeRefreshLayout layoutRefresh;

    private LoadMoreListView listView;

    private String keyword;

    private RankAdapter rankAdapter;

    private List<Rank> rankList;

    /**
     * Page number last reported by the server, 0 until the first reply; load-more asks for the
     * page after it.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_rank);

        // The keyword is the search word of every request, the button text and the history entry.
        keyword = getIntent().getStringExtra("keyword");

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(btnBackOnClickListener);

        layoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_search_brand);

        btnSearch = (TextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(btnSearchOnClickListener);
        btnSearch.setText(keyword);

        // 初始化列表
        rankList = new ArrayList<Rank>();
        rankAdapter = new RankAdapter(this, rankList);
        listView = (LoadMoreListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnLoadMoreListener(onLoadMoreListener);
        listView.setAdapter(rankAdapter);
        layoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        layoutRefresh.setOnRefreshListener(onRefreshListener);

        // Posting defers the first load until after onCreate returns, so the spinner is set on a
        // view already in the layout.
        layoutRefresh.post(initDataRunnable);

        // Records the keyword in the history under the "rank" type on each create and on each new
        // intent.
        ActivityHelper.updateHistoryList(this, "rank", keyword);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The old results stay visible until the page-1 reply clears them in onSuccess.
        keyword = intent.getStringExtra("keyword");
        btnSearch.setText(keyword);
        layoutRefresh.post(initDataRunnable);

        ActivityHelper.updateHistoryList(this, "rank", keyword);
    }

    private Runnable initDataRunnable = new Runnable() {

        @Override
        public void run() {
            layoutRefresh.setRefreshing(true);
            getSearchRank(1);
        }

    };

    private GetSearchRankRequest.OnFinishedListener onGetSearchRankFinishedListener = new GetSearchRankRequest.OnFinishedListener() {

        @Override
        public void onSuccess(Response response, Page page, List<Rank> list) {
            // The server's page number, not the requested one, decides whether to replace or
            // append. For example, a refresh asks for page 1 and the list is cleared. Load-more
            // after page 2 asks for page 3, and its items are appended.
            currentPage = page.getCurrentPage();
            if (currentPage == 1) {
                rankList.clear();
                rankList.addAll(list);
                // The whole data set was replaced here, so it is invalidated rather than only
                // marked as changed.
                rankAdapter.notifyDataSetInvalidated();
            } else {
                rankList.addAll(list);
                rankAdapter.notifyDataSetChanged();
            }

            // 显示空状态视图
            layoutEmpty.setVisibility(rankList.size() == 0 ? View.VISIBLE : View.GONE);

            // 这个页面只有一条，直接跳转到详情
            if (rankList.size() == 1) {
                // The check uses the total size, so it fires only when the whole list holds one
                // rank. This activity stays below the detail screen.
                openRankDetailByPosition(0);
            }

            // hasMore from the page decides whether scrolling to the end calls onLoadMore again.
            // Clearing the loading flag allows the next call.
            listView.setHasMore(page.hasMore());
            listView.setLoadingMore(false);
            layoutRefresh.setRefreshing(false);
        }

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(SearchRankActivity.this, response);
            // Turning hasMore off stops load-more retries until a later success sets it from the
            // page again.
            listView.setHasMore(false);
            listView.setLoadingMore(false);
            layoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh asks for page 1, so the reply replaces the list instead of appending to
            // it.
            getSearchRank(1);
        }

    };

    private LoadMoreListView.OnLoadMoreListener onLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Example: after page 2 has arrived, currentPage is 2 and this asks for page 3.
            getSearchRank(currentPage + 1);
        }

    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is used directly as the index into rankList.
            openRankDetailByPosition(position);
        }

    };

    private View.OnClickListener btnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    private View.OnClickListener btnSearchOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the search screen with the "rank" type and the current keyword filled in.
            Intent intent = new Intent(SearchRankActivity.this, SearchActivity.class);
            intent.putExtra("type", "rank");
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        }

    };

    /**
     * Each call builds a new request with the current keyword. The reply arrives at
     * onGetSearchRankFinishedListener.
     */
    private void getSearchRank(int page) {
        GetSearchRankRequest request = new GetSearchRankRequest();
        request.setPage(page);
        request.setWord(keyword);
        request.setListener(onGetSearchRankFinishedListener);
        request.send(this);
    }

    /**
     * The position must be a valid index into rankList.
     */
    private void openRankDetailByPosition(int position) {
        Intent intent = new Intent(this, RankDetailActivity.class);
        intent.putExtra("id", rankList.get(position).getId());
        startActivity(intent);
    }

}
