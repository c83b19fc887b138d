/*
 * Shows a paged goods list under a banner carousel, with a filter by store type that can be "all",
 * "yes" or "no". onCreate wires the views and posts mInitDataRunnable, which asks for the banners
 * and the first goods page. Banner replies replace mBannerList and refresh the pager and
 * indicator. Goods replies either replace the list (page 1) or append to it (later pages).
 * mCurrentPage drives load-more, and mStoreType is read both when a request is built and when its
 * reply arrives. The filter buttons change mStoreType and reload from page 1, and replies for an
 * older filter are dropped.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.request.GetMallOldBannersRequest;
import com.talbevia.android.request.GetMallOldRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.CirclePageIndicator;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.widget.LoopViewPager;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallOldActivity extends BaseActivity {
    /**
     * Last page number the server reported, not the last one asked for; load-more asks for
     * mCurrentPage + 1, so 0 means nothing has loaded yet.
     */
    private int mCurrentPage = 0;

    private LoopViewPager mLoopViewPager;
    private BannerAdapter mBannerAdapter;
    private CirclePageIndicator mPageIndicator;

    private LoadMoreListView mListView;
    private GoodsAdapter mGoodsAdapter;
    private List<Goods> mGoodsList;
    private SwipeRefreshLayout mLayoutRefresh;

    private FrameLayout mLayoutFilter;
    private TextView mBtnStoreAll;
    private TextView mBtnStoreYes;
    private TextView mBtnStoreNo;

    private List<Advert> mBannerList;

    /**
     * Sent as the request type and compared against when a page arrives; setStoreType keeps it in
     * step with the selected button.
     */
    private String mStoreType = "all";

    /**
     * Turns the spinner on, then asks for banners and page 1; in this activity only the banner
     * callbacks turn the spinner off again.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallOldBanners();
            getMallOld(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_old);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnSearch = (TextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(mBtnSearchOnClickListener);

        TextView btnFilter = (TextView) findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(mBtnFilterOnClickListener);

        mBtnStoreAll = (TextView) findViewById(R.id.btn_store_all);
        mBtnStoreAll.setOnClickListener(mBtnStoreAllOnClickListener);

        mBtnStoreYes = (TextView) findViewById(R.id.btn_store_yes);
        mBtnStoreYes.setOnClickListener(mBtnStoreYesOnClickListener);

        mBtnStoreNo = (TextView) findViewById(R.id.btn_store_no);
        mBtnStoreNo.setOnClickListener(mBtnStoreNoOnClickListener);

        mLayoutFilter = (FrameLayout) findViewById(R.id.layout_filter);
        mLayoutFilter.setOnClickListener(mLayoutFilterOnClickListener);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        // Inflated against the list for its layout params but not attached; addHeaderView below
        // attaches it.
        View header = getLayoutInflater().inflate(R.layout.layout_banner, mListView, false);
        // Must exist before the banner adapter is used, because getCount reads its size.
        mBannerList = new ArrayList<Advert>();
        mBannerAdapter = new BannerAdapter();
        mLoopViewPager = (LoopViewPager) header.findViewById(R.id.view_pager);
        mLoopViewPager.setAdapter(mBannerAdapter);
        mPageIndicator = (CirclePageIndicator) header.findViewById(R.id.page_indicator);
        // Page-scroll events reach mOnPageChangeListener through the indicator, which is then
        // bound to the pager.
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(mLoopViewPager);
        // The false flag makes the banner header unselectable as a list row; on older platform
        // versions ListView also needs headers added before setAdapter.
        mListView.addHeaderView(header, null, false);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting makes the first load run on the UI thread after onCreate returns, when
        // mLayoutRefresh and the lists are fully set up.
        mLayoutRefresh.post(mInitDataRunnable);

        // mStoreType already starts as "all"; this call is needed to mark the matching button as
        // selected.
        setStoreType("all");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoopViewPager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoopViewPager.startAutoScroll();
    }


    /**
     * Both outcomes turn off the spinner started by the first load or by pull-to-refresh. On
     * success the new list is shown from its first banner, with no animation, and auto-scroll
     * restarts.
     */
    private GetMallOldBannersRequest.OnFinishedListener mOnGetMallOldBannersFinishedListener = new GetMallOldBannersRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallOldActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Advert> bannerList) {
            // The field's reference is swapped rather than copied into, which works because
            // BannerAdapter and the banner click listener always read mBannerList through the
            // field.
            mBannerList = bannerList;
            mBannerAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();

            mLoopViewPager.setCurrentItem(0, false);
            mLoopViewPager.startAutoScroll();

            mLayoutRefresh.setRefreshing(false);
        }
    };

    private void getMallOldBanners() {
        GetMallOldBannersRequest request = new GetMallOldBannersRequest();
        request.setListener(mOnGetMallOldBannersFinishedListener);
        request.send(this);
    }

    /**
     * Shared handler for goods pages. Example: page 1 with 10 items makes the list 10 long and
     * mCurrentPage 1, so load-more asks for page 2. Page 2 with 10 more makes it 20 long.
     */
    private GetMallOldRequest.OnFinishedListener mOnGetMallOldFinishedListener = new GetMallOldRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallOldActivity.this, response);
            // Marking no more pages stops load-more from asking again until a later success sets
            // hasMore from the server.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            mCurrentPage = page.getCurrentPage();

            // Page 1 means a fresh load after a refresh or a filter change, so earlier rows are
            // discarded and the adapter is invalidated instead of only being told that rows were
            // added.
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetInvalidated();

            } else {
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetChanged();
            }

            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
        }
    };

    /**
     * Builds a request for the given page with the filter in force at this moment.
     */
    private void getMallOld(int page) {
        GetMallOldRequest request = new GetMallOldRequest();
        request.setPage(page);
        request.setType(mStoreType);

        // A page that comes back after the filter has changed is dropped, so filters never mix.
        final String storeType = mStoreType;
        // Failures are always forwarded. A success is forwarded only if the filter still matches.
        // Example: a page asked for with "yes" arrives after the user picked "no"; "yes" differs
        // from "no", so the page is ignored.
        request.setListener(new GetMallOldRequest.OnFinishedListener() {
            @Override
            public void onFailure(Response response) {
                mOnGetMallOldFinishedListener.onFailure(response);
            }

            @Override
            public void onSuccess(Response response, Page page, List<Goods> goodsList) {
                if (TextUtils.equals(storeType, mStoreType)) {
                    mOnGetMallOldFinishedListener.onSuccess(response, page, goodsList);
                }
            }
        });
        request.send(this);
    }


    /**
     * Exactly one of the three buttons is selected for "all", "yes" or "no"; any other value
     * selects none.
     */
    private void setStoreType(String storeType) {
        mStoreType = storeType;

        mBtnStoreAll.setSelected(TextUtils.equals(storeType, "all"));
        mBtnStoreYes.setSelected(TextUtils.equals(storeType, "yes"));
        mBtnStoreNo.setSelected(TextUtils.equals(storeType, "no"));
    }


    /**
     * Pull-to-refresh reloads both the banners and the first goods page.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallOldBanners();
            getMallOld(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Asks for the page after the last one the server confirmed, not after the last one
            // requested.
            getMallOld(mCurrentPage + 1);
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Pull-to-refresh is enabled only while the banner pager is idle, so it can't start
            // during a banner drag or settle.
            mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    };

    private OnItemViewClickListener<Integer> mBannerOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View v, Integer position) {
            // The position comes from ItemViewClickWrap in instantiateItem and indexes the current
            // mBannerList.
            ActivityHelper.skipAdvert(MallOldActivity.this, mBannerList.get(position));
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
            Intent intent = new Intent(MallOldActivity.this, SearchActivity.class);
            intent.putExtra("type", "old");
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnFilterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the filter overlay; it is hidden again by any store button or by a tap on the
            // overlay itself.
            mLayoutFilter.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener mBtnStoreAllOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLayoutFilter.setVisibility(View.GONE);
            // The filter is set before the reload so the request and its stale-page check both see
            // the new value.
            setStoreType("all");

            getMallOld(1);
        }
    };

    private View.OnClickListener mBtnStoreYesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLayoutFilter.setVisibility(View.GONE);
            setStoreType("yes");

            getMallOld(1);
        }
    };

    private View.OnClickListener mBtnStoreNoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLayoutFilter.setVisibility(View.GONE);
            setStoreType("no");

            getMallOld(1);
        }
    };

    private View.OnClickListener mLayoutFilterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLayoutFilter.setVisibility(View.GONE);
        }
    };

    /**
     * One page per banner in mBannerList. Each page is an ImageView created on demand, and the
     * view itself is the key returned to the pager, which is why isViewFromObject compares them
     * directly.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_banner_item, container, false);
            // Each image remembers its own position so a tap opens the matching banner.
            imageView.setOnClickListener(new ItemViewClickWrap<Integer>(position, mBannerOnItemViewClickListener));

            BaseApplication.getImageManager().setImage(imageView, mBannerList.get(position).getImage(), R.color.gray_white);
            container.addView(imageView, 0);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
