/*
 * Shows the user's orders in five swipeable pages, one UserOrdersFragment per order status, with a
 * SegmentBar of tabs tied to the ViewPager. The page to open comes from the "index" extra and
 * defaults to all orders. Tapping a tab moves the pager through mOnTabSelectedListener, and
 * setupWithViewPager links the bar to the pager. All five fragments are built once in onCreate and
 * handed to TabFragmentAdapter.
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
import com.talbevia.android.fragment.UserOrdersFragment;
import com.talbevia.android.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class UserOrdersActivity extends BaseActivity {

	/**
	 * Each value is both the page position and, as a string, the "status" argument of that page's
	 * fragment, so the values must stay 0 to 4 in the order the fragments are added.
	 */
	public final static int ORDER_ALL = 0;
	public final static int ORDER_CONFIRM = 1;
	public final static int ORDER_PENDING = 2;
	public final static int ORDER_DELIVERY = 3;
	public final static int ORDER_RECEIVED = 4;

	private SegmentBar mSegmentBar;
	private ViewPager mViewPager;

	private View.OnClickListener mBtnBackOnClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};

	private SegmentBar.OnTabSelectedListener mOnTabSelectedListener =
			new SegmentBar.OnTabSelectedListener() {
				@Override
				public void onTabSelected(int index) {
					mViewPager.setCurrentItem(index);
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_orders);

		// When no "index" extra is given, the activity opens on ORDER_ALL, page 0.
		int index = getIntent().getIntExtra("index", UserOrdersActivity.ORDER_ALL);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		List<Fragment> fragments = new ArrayList<Fragment>();
		// Order of adding matches the constants, so page n shows status n, e.g. page 3 gets status
		// "3".
		fragments.add(buildFragment(String.valueOf(ORDER_ALL)));
		fragments.add(buildFragment(String.valueOf(ORDER_CONFIRM)));
		fragments.add(buildFragment(String.valueOf(ORDER_PENDING)));
		fragments.add(buildFragment(String.valueOf(ORDER_DELIVERY)));
		fragments.add(buildFragment(String.valueOf(ORDER_RECEIVED)));

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The support fragment manager is used because the fragments are support-library
		// fragments.
		mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));

		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
		mSegmentBar.setupWithViewPager(mViewPager);
		// Selection is applied last, after the listener is set and the bar is tied to the pager.
		mSegmentBar.setCurrentTab(index);
	}

	/**
	 * The status travels as a string under "status" in the fragment's arguments.
	 */
	private Fragment buildFragment(String orderStatus) {
		Bundle bundle = new Bundle();
		bundle.putString("status", orderStatus);

		Fragment fragment = new UserOrdersFragment();
		fragment.setArguments(bundle);

		return fragment;
	}
	
	/**
	 * Serves the five fragments built in onCreate, so getItem returns the same instance for a
	 * position each time.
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

	    // Pages stay attached; fragments are never destroyed when swiped away
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        
	    }
	}
}
