/*
 * Shows the brand index in a single unpaged list with a search button and pull-to-refresh. The
 * first load, posted from onCreateView, and every pull call getBrandIndex. Its finish listener
 * hands the whole index to BrandTrendAdapter and redraws the list. Both success and failure mark
 * load-more as having nothing more, since the index comes in one reply.
 */
package com.talbevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.SearchActivity;
import com.talbevia.android.adapter.BrandTrendAdapter;
import com.talbevia.android.api.BrandIndex;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetBrandIndexRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

public class BrandFragment extends BaseFragment {

    private BrandTrendAdapter mTrendAdapter;

    private LoadMoreListView mListView;

    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Posted so it runs on the UI thread after onCreateView has wired the adapter and views.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandIndex();
        }
    };

    private GetBrandIndexRequest.OnFinishedListener mOnGetBrandIndexFinishedListener = new GetBrandIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, BrandIndex brandIndex) {
            // The adapter's position metadata is rebuilt from the new index before the list is
            // told to redraw. The adapter is then invalidated, since the whole content changed.
            mTrendAdapter.setBrandIndex(brandIndex);
            mTrendAdapter.refreshPositionMetadataList();
            mTrendAdapter.notifyDataSetInvalidated();

            // No load-more listener is set, and has-more stays false, so the list never asks for
            // another page.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getBrandIndex();
        }
    };

    private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // SearchActivity receives "brand" as its "type" extra.
            intent.putExtra("type", "brand");
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);

        TextView btnSearch = (TextView) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(mBtnSearchOnClickListener);

        mTrendAdapter = new BrandTrendAdapter(getActivity());

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setAdapter(mTrendAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    /**
     * Sends a request with no id or page; the reply goes to mOnGetBrandIndexFinishedListener.
     */
    private void getBrandIndex() {
        GetBrandIndexRequest getBrandIndexRequest = new GetBrandIndexRequest();
        getBrandIndexRequest.setListener(mOnGetBrandIndexFinishedListener);
        getBrandIndexRequest.send(getActivity());
    }

}
