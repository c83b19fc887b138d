/*
 * Shows the user's comments on two pages of a ViewPager, each a UserCommentsFragment given a
 * "type" argument of "1" or "2", with a SegmentBar acting as the tab strip. The bar and the pager
 * are linked in both directions: setupWithViewPager ties the bar to the pager, and the tab
 * listener moves the pager when a segment is tapped.
 */
package com.talbevia.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.fragment.UserCommentsFragment;
import com.talbevia.android.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class UserCommentActivity extends BaseActivity {

    private ViewPager mViewPager;
    private SegmentBar mSegmentBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(buildFragment("1"));
        fragments.add(buildFragment("2"));

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));

        mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        mSegmentBar.setupWithViewPager(mViewPager);
    }

    /**
     * The fragment receives its type through its arguments Bundle, which is set before the
     * fragment is attached.
     */
    private Fragment buildFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        Fragment fragment = new UserCommentsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Serves a fixed list of prebuilt fragments by index; getItem returns the same instance each
     * time instead of creating a new one.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        // 不销毁页面，保留已创建的 Fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * A tapped segment moves the pager to the same index, so segment order must match the order of
     * the fragments list.
     */
    private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            mViewPager.setCurrentItem(position);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
}
