/*
 * Fetches the article categories once the view is created and builds one tab in a horizontal
 * SegmentBar and one ViewPager page per category. mCategoryList is shared: the request listener
 * replaces it and the pager adapter reads it for its count and for the category id given to each
 * page's ArticleListFragment. Tab and page indices stay aligned because tabs are added in list
 * order. Selecting a tab scrolls the strip to centre it and switches the pager.
 */
package com.talbevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.SearchActivity;
import com.talbevia.android.api.Category;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetArticleIndexRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment {
    private List<Category> mCategoryList;
    private TabFragmentAdapter mTabFragmentAdapter;
    private ViewPager mViewPager;
    private HorizontalScrollView mScrollView;
    private SegmentBar mSegmentBar;

    private GetArticleIndexRequest.OnFinishedListener mOnGetArticleIndexFinishedListener
            = new GetArticleIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
        }

        @Override
        public void onSuccess(Response response, List<Category> categoryRows) {
            // The list is swapped before notifying, so getCount sees the new size; tabs are
            // cleared first so a repeated load does not duplicate them.
            mCategoryList = categoryRows;
            mTabFragmentAdapter.notifyDataSetChanged();
            mSegmentBar.removeAllViews();
            for (int i = 0; i < categoryRows.size(); i++) {
                addTabItem(mSegmentBar, categoryRows.get(i).getName());
            }
        }
    };

    private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            // Scroll so the selected tab is centred in the strip
            View tabView = mSegmentBar.getChildAt(position);
            // Centres the tab: e.g. tab left 600, strip width 400 and tab width 100 give 600 -
            // (400 - 100) / 2 = 450.
            int scrollTo = tabView.getLeft() - (mScrollView.getWidth() - tabView.getWidth()) / 2;
            mScrollView.smoothScrollTo(scrollTo, 0);

            mViewPager.setCurrentItem(position);
        }
    };

    private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("type", "news");
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);

        TextView btnSearch = (TextView) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(mBtnSearchOnClickListener);

        // Starts empty so the adapter reports zero pages until the category request succeeds.
        mCategoryList = new ArrayList<Category>();
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTabFragmentAdapter);

        mScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_view);
        mSegmentBar = (SegmentBar) view.findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        mSegmentBar.setupWithViewPager(mViewPager);
        getArticleIndex();

        return view;
    }

    private void getArticleIndex() {
        GetArticleIndexRequest getArticleIndexRequest = new GetArticleIndexRequest();
        getArticleIndexRequest.setListener(mOnGetArticleIndexFinishedListener);
        getArticleIndexRequest.send(getActivity());
    }

    /**
     * Inflating with the bar as parent but not attaching lets the layout file's params be built
     * for the bar, and they are then passed to addView.
     */
    private void addTabItem(SegmentBar layout, String text) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_article_category_item, layout, false);
        TextView textView = (TextView) view;
        textView.setText(text);
        layout.addView(textView, textView.getLayoutParams());
    }


    /**
     * Each page gets a new ArticleListFragment whose "id" argument is the category id at that
     * position in mCategoryList.
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("id", mCategoryList.get(position).getId());

            Fragment fragment = new ArticleListFragment();
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }
    }
}
