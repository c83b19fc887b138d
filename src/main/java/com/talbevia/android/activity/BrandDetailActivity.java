/*
 * Shows a brand in two pages, an intro and a goods list, which the user switches by swiping or
 * with the segment bar. Each page fragment is built once in onCreate with the brand id in its
 * arguments, and it is never detached. The share button starts disabled and is enabled only
 * through setBrandDetail, which stores the detail that the share dialog reads.
 */
package com.talbevia.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.api.BrandDetail;
import com.talbevia.android.dialog.ShareDialog;
import com.talbevia.android.fragment.BrandDetailGoodsFragment;
import com.talbevia.android.fragment.BrandDetailIntroFragment;
import com.talbevia.android.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends BaseActivity {
	private ViewPager mViewPager;
	private SegmentBar mSegmentBar;
	private ImageView mBtnShare;
	
	private BrandDetail mBrandDetail;
	private String mBrandId;
	
	/**
	 * Tab taps move the pager; setupWithViewPager in onCreate also links the bar to the pager.
	 */
	private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
		public void onTabSelected(int index) {
			mViewPager.setCurrentItem(index);
		}
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ShareDialog dialog = new ShareDialog(BrandDetailActivity.this, R.style.Custom_Dialog_Animation);
			dialog.setShareContent(mBrandDetail.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);

		mBrandId = getIntent().getStringExtra("id");
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		mBtnShare = (ImageView) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(buildFragment(BrandDetailIntroFragment.class.getName()));
		fragments.add(buildFragment(BrandDetailGoodsFragment.class.getName()));
		
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
		
		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
		mSegmentBar.setupWithViewPager(mViewPager);
		
		// Share stays off until setBrandDetail supplies the detail, because the share listener
		// reads mBrandDetail.
		mBtnShare.setEnabled(false);
	}

	public void setBrandDetail(BrandDetail brandDetail) {
		mBrandDetail = brandDetail;
		mBtnShare.setEnabled(true);
	}
	
	/**
	 * Each fragment gets only the brand id, under the key id, and must read it from its arguments.
	 */
	private Fragment buildFragment(String fragmentName) {
		Bundle bundle = new Bundle();
		bundle.putString("id", mBrandId);
		
		Fragment fragment = Fragment.instantiate(this, fragmentName);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	private class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
         
        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }
         
        /**
         * Returns the instances built in onCreate instead of creating new ones, so index 0 is
         * always the intro and index 1 the goods list.
         */
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
         
        public int getCount() {
            return mFragments.size();
        }
        
        public void destroyItem(ViewGroup container, int position, Object object) {
        	// Pages are kept attached instead of being detached when off screen
        }
    }
	
}
