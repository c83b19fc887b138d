/*
 * Shows a set of images full screen in a swipeable pager and lets the user toggle which ones are
 * selected, up to a limit passed in by the caller. The caller supplies the image list, the
 * starting index, the limit, the current selected count and a boolean array with one flag per
 * image. The count and array are edited as the user toggles. Every exit returns them so the caller
 * can sync its own state, with RESULT_OK only from the complete button.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.AppUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class NativePhotoPreviewActivity extends BaseActivity {

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishByResult(RESULT_CANCELED);
        }
    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If nothing is selected when the user completes, the photo currently shown is
            // selected first, so an OK result always carries at least one selected photo.
            if (mSelectedPhotoCount == 0) {
                int i = mViewPager.getCurrentItem();
                mSelectedPhotoCount++;
                mSelectList[i] = true;
                mImgSelect.setSelected(true);
                mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
            }
            finishByResult(RESULT_OK);
        }
    };

    private View.OnClickListener mImgSelectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = mViewPager.getCurrentItem();
            boolean isSelected = mSelectList[i];
            // Selecting another photo is refused once the count has reached the limit, while
            // deselecting always succeeds. For example, with a limit of 9 and 9 selected, tapping
            // an unselected photo shows the alert, and tapping a selected one drops the count to
            // 8.
            if (!isSelected && mSelectedPhotoCount == mMaxPhotoCount) {
                String message = getString(R.string.max_photo_selected, mMaxPhotoCount);
                AppUtils.showAlertDialog(NativePhotoPreviewActivity.this, message);
            } else {
                mSelectedPhotoCount += isSelected ? -1 : 1;
                mSelectList[i] = !isSelected;
                mImgSelect.setSelected(!isSelected);
                mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the select icon in step with the stored flag for the page now in view.
            mImgSelect.setSelected(mSelectList[i]);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private int mSelectedPhotoCount;
    private int mMaxPhotoCount;
    private boolean[] mSelectList;

    private List<String> mImageList;

    private ImageView mImgSelect;
    private ViewPager mViewPager;
    private TextView mTxtCount;
    private TextView mBtnComplete;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_photo_preview);

        Intent intent = getIntent();

        int index = intent.getIntExtra("index", 0);
        mMaxPhotoCount = intent.getIntExtra("max_photo_count", 0);
        mImageList = intent.getStringArrayListExtra("images");
        mSelectedPhotoCount = intent.getIntExtra("selected_photo_count", 0);
        // Must hold one flag per image, because the starting index and every page index read it
        // directly.
        mSelectList = intent.getBooleanArrayExtra("selects");

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mImgSelect = (ImageView) findViewById(R.id.img_select);
        mImgSelect.setOnClickListener(mImgSelectOnClickListener);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        ImageAdapter imageAdapter = new ImageAdapter();
        mViewPager.setAdapter(imageAdapter);
        mViewPager.setCurrentItem(index);

        mTxtCount = (TextView) findViewById(R.id.txt_count);

        mBtnComplete = (TextView) findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        // Sets the icon and counter for the starting page from the values passed in.
        mImgSelect.setSelected(mSelectList[index]);
        mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
    }

    @Override
    public void onBackPressed() {
        finishByResult(RESULT_CANCELED);
    }

    /**
     * Both result codes carry the current count and flag array, so a cancel still reports the
     * toggles made on this screen.
     */
    private void finishByResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("selected_photo_count", mSelectedPhotoCount);
        intent.putExtra("selects", mSelectList);
        setResult(resultCode, intent);
        finish();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page's view is itself the key object returned here. That is why isViewFromObject
         * compares identity and destroyItem can remove the object directly. Loading is handed to
         * the image manager along with the page's progress bar.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.layout_preview_image_item, container, false);
            PhotoView imgCover = (PhotoView) view.findViewById(R.id.img_cover);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            BaseApplication.getImageManager().setImage(imgCover, mImageList.get(position), progressBar);

            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
