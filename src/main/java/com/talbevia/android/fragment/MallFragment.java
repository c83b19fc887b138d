/*
 * Builds the mall home screen: a pull-to-refresh list whose header holds a looping banner pager, a
 * page indicator and a row of category slots, whose rows are mall trends, and whose footer is a
 * web view. Two requests feed it. The banners request fills the banners and categories, sets the
 * footer URL and ends the spinner. The trends request replaces the rows. Both requests are sent on
 * first layout and on every swipe refresh. Toolbar buttons open the scanner, the cart after a
 * login check, and search, and a scan result is followed as a link.
 */
package com.talbevia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.activity.CaptureActivity;
import com.talbevia.android.activity.SearchActivity;
import com.talbevia.android.activity.UserCartActivity;
import com.talbevia.android.adapter.MallTrendAdapter;
import com.talbevia.android.api.Advert;
import com.talbevia.android.api.MallTrend;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.request.GetMallHomeBannersRequest;
import com.talbevia.android.request.GetMallTrendsRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.CirclePageIndicator;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.widget.LoopViewPager;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends BaseFragment {
    /**
     * Request code for the scanner; onActivityResult acts only on this code when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_SCAN = 1;

    /**
     * Replaced wholesale on each banner reply; BannerAdapter reads this field directly, so it sees
     * the new list at once.
     */
    private List<Advert> mBannerList;
    private BannerAdapter mBannerAdapter;

    /**
     * Indexed by category slot position in mLayoutCategory; slots past its end show a blank
     * Advert.
     */
    private List<Advert> mCategoryList;

    private List<MallTrend> mTrendList;
    private MallTrendAdapter mTrendAdapter;

    private LoopViewPager mLoopViewPager;
    private CirclePageIndicator mPageIndicator;

    private LinearLayout mLayoutCategory;

    private LoadMoreListView mListView;

    private WebView mWebView;

    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Shows the spinner itself because no swipe gesture started this first load, then sends both
     * requests.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallHomeBanners();
            getMallTrends();
        }
    };

    private GetMallHomeBannersRequest.OnFinishedListener mOnGetMallHomeBannersFinishedListener = new GetMallHomeBannersRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // A banner failure still clears the spinner, since only this listener ever turns it
            // off.
            AppUtils.handleErrorResponse(getActivity(), response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Advert> advertList, List<Advert> categoryList, String url) {
            mBannerList = advertList;
            mBannerAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            mLoopViewPager.setCurrentItem(0, false);
            // Auto-scroll runs only while resumed; onResume starts it for a reply that came while paused.
            if (isResumed()) {
                mLoopViewPager.startAutoScroll();
            }

            mCategoryList = categoryList;
            // Every fixed slot is rebound, not just the filled ones, so slots left from a longer
            // earlier list are blanked; with 5 slots and 3 categories, slots 3 and 4 get an empty
            // Advert.
            for (int i = 0; i < mLayoutCategory.getChildCount(); i++) {
                updateCategoryView(i, mLayoutCategory.getChildAt(i));
            }
            // An empty category list hides the whole row.
            mLayoutCategory.setVisibility(categoryList.size() > 0 ? View.VISIBLE : View.GONE);

            mWebView.loadUrl(url);

            // Only the banner reply ends the spinner; the trends reply leaves it alone.
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private OnItemViewClickListener<Integer> mCategoryOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            // A blank slot past the end of the list opens nothing.
            if (position < mCategoryList.size()) {
                ActivityHelper.skipAdvert(getActivity(), mCategoryList.get(position));
            }
        }
    };

    private GetMallTrendsRequest.OnFinishedListener mOnGetMallTrendsFinishedListener = new GetMallTrendsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // The trends come in one piece, so on failure, as on success, the list is told there
            // is nothing more and no load is running.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
        }

        @Override
        public void onSuccess(Response response, List<MallTrend> trendList) {
            // Refilled in place because this is the list object handed to MallTrendAdapter in
            // onCreateView.
            mTrendList.clear();
            mTrendList.addAll(trendList);
            mTrendAdapter.refreshPositionMetadataList();
            mTrendAdapter.notifyDataSetInvalidated();
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // SwipeRefreshLayout shows its own spinner when the user pulls, so unlike
            // mInitDataRunnable this does not call setRefreshing(true).
            getMallHomeBanners();
            getMallTrends();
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
            // Pull-to-refresh is on only while the banner pager is idle, so dragging or settling
            // the pager cannot also start a refresh.
            mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    };

    private OnItemViewClickListener<Integer> mBannerOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            // The position comes from the wrap built in instantiateItem and indexes the current
            // mBannerList.
            ActivityHelper.skipAdvert(getActivity(), mBannerList.get(position));
        }
    };

    private View.OnClickListener mBtnScanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    };

    private View.OnClickListener mBtnCartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // checkLogined decides whether the cart opens; when it returns false nothing is
            // started here.
            if (ActivityHelper.checkLogined(getActivity())) {
                Intent intent = new Intent(getActivity(), UserCartActivity.class);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("type", "mall");
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);

        ImageView btnScan = (ImageView) view.findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(mBtnScanOnClickListener);

        ImageView btnCart = (ImageView) view.findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(mBtnCartOnClickListener);

        TextView btnSearch = (TextView) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(mBtnSearchOnClickListener);

        // The trend list and adapter are created before the list view gets them, and the list is
        // kept for later in-place refills.
        mTrendList = new ArrayList<MallTrend>();
        mTrendAdapter = new MallTrendAdapter(getActivity(), mTrendList);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);

        // The header is inflated with the list as parent for its layout params but is not attached
        // yet; addHeaderView attaches it below.
        View header = inflater.inflate(R.layout.layout_mall_home_header, mListView, false);

        mBannerList = new ArrayList<Advert>();
        mBannerAdapter = new BannerAdapter();

        mLoopViewPager = (LoopViewPager) header.findViewById(R.id.view_pager);
        mLoopViewPager.setAdapter(mBannerAdapter);

        mPageIndicator = (CirclePageIndicator) header.findViewById(R.id.page_indicator);
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(mLoopViewPager);

        // Starts empty so that a click before the first banner reply hits the size check and opens
        // nothing.
        mCategoryList = new ArrayList<Advert>();

        mLayoutCategory = (LinearLayout) header.findViewById(R.id.layout_category);

        View footer = inflater.inflate(R.layout.layout_mall_home_footer, mListView, false);

        mWebView = (WebView) footer.findViewById(R.id.web_view);

        // Header and footer are added before setAdapter, which older Android versions require;
        // passing false makes them unselectable as list items.
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(footer, null, false);
        mListView.setAdapter(mTrendAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // post defers the first load until the refresh layout is attached and laid out, so
        // setRefreshing(true) takes effect.
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled scan, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    // The scanned text from the result extra is handed to skipLink with null as
                    // its third argument.
                    ActivityHelper.skipLink(getActivity(), data.getStringExtra("result"), null);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the banner pager scrolls by itself only while the fragment is in
        // the foreground.
        mLoopViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoopViewPager.startAutoScroll();
    }

    /**
     * Builds a new request for each call with the shared listener, so a refresh while a reply is
     * pending sends a second request.
     */
    private void getMallHomeBanners() {
        GetMallHomeBannersRequest getMallHomeBannersRequest = new GetMallHomeBannersRequest();
        getMallHomeBannersRequest.setListener(mOnGetMallHomeBannersFinishedListener);
        getMallHomeBannersRequest.send(getActivity());
    }

    /**
     * Binds one category slot: it takes the Advert at the slot's index, or a new empty Advert when
     * the index is past the end, sets its image and text, and installs a click wrap carrying the
     * index, which the category click listener checks against the list again.
     */
    private void updateCategoryView(int position, View convertView) {
        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);

        Advert advert;
        if (position < mCategoryList.size()) {
            advert = mCategoryList.get(position);
        } else {
            advert = new Advert();
        }

        BaseApplication.getImageManager().setImage(imgCover, advert.getImage());
        txtName.setText(advert.getText());

        // A new click wrap replaces the old one on each bind, so the stored index always matches
        // the slot.
        convertView.setOnClickListener(new ItemViewClickWrap<Integer>(position, mCategoryOnItemViewClickListener));
    }

    private void getMallTrends() {
        GetMallTrendsRequest getMallTrendsRequest = new GetMallTrendsRequest();
        getMallTrendsRequest.setListener(mOnGetMallTrendsFinishedListener);
        getMallTrendsRequest.send(getActivity());
    }

    /**
     * Pages read mBannerList live, so after a reply swaps the list, notifyDataSetChanged is enough
     * to change the count and the pages.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView is inflated for each page and nothing is recycled; destroyItem
            // simply removes it from the container.
            ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.layout_banner_item, container, false);
            // Each page's click wrap holds its own position, which mBannerOnItemViewClickListener
            // uses to pick the banner.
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
