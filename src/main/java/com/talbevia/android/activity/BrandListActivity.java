/*
 * Shows a paged list of brands for one category, whose id and title come from the launching
 * intent, with pull-to-refresh and load-more. The first load, a refresh and each load-more all go
 * through getBrandList with a page number. One finished listener merges each reply into
 * mBrandList, the list the adapter was built on. The page number the server reports is kept, so
 * the next load-more asks for that page plus one.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.BrandAdapter;
import com.talbevia.android.api.Brand;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetBrandListRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class BrandListActivity extends BaseActivity {

    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;

    private List<Brand> mBrandList;
    private BrandAdapter mBrandAdapter;

    /**
     * Last page number a successful reply reported; it stays 0 until then, so an early load-more
     * asks for page 1. A failure leaves it as it is, so if page 4 fails after page 3, the next
     * load-more asks for 4 again.
     */
    private int mCurrentPage = 0;
    private String mCategoryId;

    /**
     * Run through post on the refresh layout, so the spinner is switched on from the view's
     * message queue after onCreate has returned, not during it.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandList(1);
        }
    };

    private GetBrandListRequest.OnFinishedListener mOnGetBrandListFinishedListener
            = new GetBrandListRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            // The list keeps its rows; load-more is switched off and both busy indicators are
            // cleared so neither stays spinning.
            AppUtils.handleErrorResponse(BrandListActivity.this, response);

            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Brand> brandList) {
            // Replace or append is decided by the page in the reply, not the one asked for: page 1
            // replaces the rows and invalidates the adapter, while any later page appends and only
            // reports a change.
            mCurrentPage = page.getCurrentPage();
            if (mCurrentPage == 1) {
                mBrandList.clear();
                mBrandList.addAll(brandList);

                mBrandAdapter.notifyDataSetInvalidated();
            } else {
                mBrandList.addAll(brandList);

                mBrandAdapter.notifyDataSetChanged();
            }

            // The reply's hasMore decides whether the list offers another load-more.
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getBrandList(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener
            = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            getBrandList(mCurrentPage + 1);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);

        Intent intent = getIntent();
        // If the extra is absent this is null, and it is passed to every request as it is.
        mCategoryId = intent.getStringExtra("id");

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(intent.getStringExtra("title"));

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // The adapter gets this same list object, so the listener's clear and addAll show through
        // the notify calls. Giving the field a new list would cut the adapter off from later data.
        mBrandList = new ArrayList<>();
        mBrandAdapter = new BrandAdapter(this, mBrandList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mBrandAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * Builds a new request each time with the category id and the asked page. The reply goes to
     * the shared finished listener.
     */
    private void getBrandList(int currentPage) {
        GetBrandListRequest getBrandListRequest = new GetBrandListRequest();
        getBrandListRequest.setCategoryId(mCategoryId);
        getBrandListRequest.setPage(currentPage);
        getBrandListRequest.setListener(mOnGetBrandListFinishedListener);
        getBrandListRequest.send(this);
    }
}
