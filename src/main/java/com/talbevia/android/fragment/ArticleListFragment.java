/*
 * Shows one category's articles as a paged list under a looping banner of adverts, with
 * pull-to-refresh and load-more. Every fetch goes through getArticleList, and one finish listener
 * applies each reply to both parts. Adverts replace the banner list and restart it at its first
 * slide, while articles replace the list on page 1 or are appended on later pages. mCurrentPage,
 * the two backing lists and the views are shared by these listeners, so onCreateView must have run
 * before any of them fire.
 */
package com.talbevia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.activity.ArticleDetailActivity;
import com.talbevia.android.adapter.ArticleAdapter;
import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Article;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.request.GetArticleListRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.CirclePageIndicator;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.widget.LoopViewPager;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends BaseFragment {

    /**
     * Category id read from the "id" argument in onCreate and sent with every list request.
     */
    private String mCategoryId;

    /**
     * Last page the server confirmed; it is 0 until the first reply, so a load-more before then
     * asks for page 1.
     */
    private int mCurrentPage = 0;

    private ArticleAdapter mArticleAdapter;
    private List<Article> mArticleList;

    private BannerAdapter mBannerAdapter;
    /**
     * Replaced wholesale by each successful reply; BannerAdapter reads this field on every call,
     * so it sees the new list.
     */
    private List<Advert> mBannerList;

    private LoadMoreListView mListView;
    private LoopViewPager mLoopViewPager;
    private CirclePageIndicator mPageIndicator;

    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Registered with the activity in onCreate and unregistered from it in onDestroy, so both
     * calls must use the same activity. On each "com.talbevia.android.READ_ARTICLE" broadcast it
     * redraws the rows from the same list.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mArticleAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Posted to the refresh layout from onCreateView, so the spinner and the first page request
     * start on the UI thread after the views have been wired.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getArticleList(1);
        }
    };

    private GetArticleListRequest.OnFinishedListener mOnGetArticleListFinishedListener = new GetArticleListRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // After an error, marking no more pages stops the list from asking for the next page
            // until a later success sets it again.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Article> articleList, List<Advert> advertList) {
            mBannerList = advertList;
            mBannerAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            mLoopViewPager.setCurrentItem(0, false);
            // Auto-scroll runs only while resumed; onResume starts it for a reply that came while paused.
            if (isResumed()) {
                mLoopViewPager.startAutoScroll();
            }

            mCurrentPage = page.getCurrentPage();
            // Page 1 comes from the first load or a pull-to-refresh and replaces the list; any
            // other page is appended. For example, with mCurrentPage 2 a load-more asks for page
            // 3, and its articles go after the existing ones.
            if (mCurrentPage == 1) {
                mArticleList.clear();
                mArticleList.addAll(articleList);
                // Invalidated rather than just changed, because the whole data set was swapped.
                mArticleAdapter.notifyDataSetInvalidated();
            } else {
                mArticleList.addAll(articleList);
                mArticleAdapter.notifyDataSetChanged();
            }
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    /**
     * A pull re-fetches page 1, which replaces both the banner and the article list.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getArticleList(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getArticleList(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            // Position counts the banner header as row 0, so article i sits at position i + 1; for
            // example, position 1 opens the first article.
            intent.putExtra("id", mArticleList.get(position - 1).getId());
            startActivity(intent);
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //Unused!!!
        }

        @Override
        public void onPageSelected(int position) {
            //Unused!!!
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Swipe-to-refresh is off while the banner is being dragged or settling and back on
            // when it is idle, so a sideways banner swipe does not also start a refresh.
            mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    };

    private OnItemViewClickListener<Integer> mBannerOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            // The wrapped position is the banner slide index, which indexes straight into
            // mBannerList.
            ActivityHelper.skipAdvert(getActivity(), mBannerList.get(position));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mCategoryId = bundle.getString("id");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talbevia.android.READ_ARTICLE");
        getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);

        mArticleList = new ArrayList<>();
        mArticleAdapter = new ArticleAdapter(getActivity(), mArticleList);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);

        // Inflated with the list as parent only for layout params; it is attached later through
        // addHeaderView.
        View header = inflater.inflate(R.layout.layout_banner, mListView, false);

        mBannerList = new ArrayList<>();
        mBannerAdapter = new BannerAdapter();

        mLoopViewPager = (LoopViewPager) header.findViewById(R.id.view_pager);
        mLoopViewPager.setAdapter(mBannerAdapter);

        mPageIndicator = (CirclePageIndicator) header.findViewById(R.id.page_indicator);
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(mLoopViewPager);

        // Added as a non-selectable header before setAdapter; it shifts every article position by
        // one, which onItemClick undoes.
        mListView.addHeaderView(header, null, false);
        mListView.setAdapter(mArticleAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoopViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoopViewPager.startAutoScroll();
    }

    /**
     * Each call sends a new request with the category id and page; the reply arrives at
     * mOnGetArticleListFinishedListener.
     */
    private void getArticleList(int currentPage) {
        GetArticleListRequest getArticleListRequest = new GetArticleListRequest();
        getArticleListRequest.setId(mCategoryId);
        getArticleListRequest.setPage(currentPage);
        getArticleListRequest.setListener(mOnGetArticleListFinishedListener);
        getArticleListRequest.send(getActivity());
    }

    /**
     * Pages the adverts in mBannerList. Each slide is an ImageView that is also its own key
     * object, so isViewFromObject compares by identity.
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
            // Inflates a fresh ImageView per slide, binds its position to the click listener and
            // loads the advert image, passing gray_white to the image manager.
            ImageView banner = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.layout_banner_item, container, false);
            banner.setOnClickListener(new ItemViewClickWrap<>(position, mBannerOnItemViewClickListener));
            BaseApplication.getImageManager().setImage(banner, mBannerList.get(position).getImage(), R.color.gray_white);
            // Added at index 0; destroyItem removes the same view when the pager drops the slide.
            container.addView(banner, 0);
            return banner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
