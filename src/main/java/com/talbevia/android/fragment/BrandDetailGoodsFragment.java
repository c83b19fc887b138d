/*
 * Shows one brand's goods as a paged list with pull-to-refresh and load-more. Both gestures and
 * the first load posted from onCreateView call getBrandGoods. Its single finish listener replaces
 * the list on page 1 or appends later pages, and keeps the confirmed page in mCurrentPage. The
 * list and its adapter are created in onCreateView, so requests rely on that having run.
 */
package com.talbevia.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetBrandGoodsRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailGoodsFragment extends BaseFragment {

    private String mBrandId;

    /**
     * It is 0 until the first reply, so a load-more before then requests page 1.
     */
    private int mCurrentPage = 0;

    private GoodsAdapter mGoodsAdapter;
    private List<Goods> mGoodsList;

    private LoadMoreListView mListView;

    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Posted so the spinner and the first request start on the UI thread once onCreateView has
     * wired the views.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandGoods(1);
        }
    };

    private GetBrandGoodsRequest.OnFinishedListener mOnGetBrandGoodsFinishedListener = new GetBrandGoodsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // A failed page stops further load-more calls until a later success reports more
            // pages.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            mCurrentPage = page.getCurrentPage();
            // Page 1 replaces the list. For example, with mCurrentPage 3 a load-more asks for page
            // 4, and its goods are appended after those already shown.
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetInvalidated();
            } else {
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetChanged();
            }
            // page.hasMore decides whether scrolling to the end triggers another load-more.
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getBrandGoods(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getBrandGoods(mCurrentPage + 1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The brand id comes from the "id" argument; without arguments, getArguments returns null
        // and this line throws.
        mBrandId = bundle.getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_detail_goods, container, false);

        mGoodsList = new ArrayList<>();
        mGoodsAdapter = new GoodsAdapter(getActivity(), mGoodsList);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    /**
     * Builds a new request on each call with the brand id and page; its reply goes to the shared
     * finish listener.
     */
    private void getBrandGoods(int currentPage) {
        GetBrandGoodsRequest getBrandGoodsRequest = new GetBrandGoodsRequest();
        getBrandGoodsRequest.setId(mBrandId);
        getBrandGoodsRequest.setPage(currentPage);
        getBrandGoodsRequest.setListener(mOnGetBrandGoodsFinishedListener);
        getBrandGoodsRequest.send(getActivity());
    }

}
