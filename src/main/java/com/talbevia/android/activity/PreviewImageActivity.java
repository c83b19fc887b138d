/*
 * Shows a swipeable gallery of image URIs passed in the intent, starting at a given index, with a
 * counter title and an optional caption strip. The ViewPager's adapter builds one zoomable page
 * per image. The page-change listener keeps the counter and caption in step with the visible page.
 * A long press on an image asks for confirmation, then loads the bitmap through the shared image
 * manager and writes it to the gallery.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.manager.ImageManager;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.wrap.ItemViewLongClickWrap;
import com.talbevia.android.wrap.OnItemViewLongClickListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PreviewImageActivity extends BaseActivity {
	
	/**
	 * Must be present: getCount and updatePageView read its size without a null check.
	 */
	private List<String> mImages;
	/**
	 * Optional; when present, it is indexed by the same position as mImages, so it needs at least
	 * as many entries.
	 */
	private List<String> mDescs;

	private TextView mTxtTitle;
	private TextView mTxtDesc;
	
	private ImageAdapter mImageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		Intent intent = getIntent();
		// Defaults to the first image when the extra is absent.
		int index = intent.getIntExtra("index", 0);
		mImages = intent.getStringArrayListExtra("images");
		mDescs = intent.getStringArrayListExtra("descs");
		
		LinearLayout layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		// Without descriptions the whole caption area is removed from the layout, not just left
		// empty.
		layoutBottom.setVisibility(mDescs == null ? View.GONE : View.VISIBLE);
		
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtDesc = (TextView) findViewById(R.id.txt_desc);
		// Long captions scroll inside the text view instead of pushing the layout.
		mTxtDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		mImageAdapter = new ImageAdapter();
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
		viewPager.setAdapter(mImageAdapter);
		viewPager.setCurrentItem(index);
		
		// Called directly so the title and caption are set even when no page-change callback
		// fires, as when the start index is 0.
		updatePageView(index);
	}
	
	private void updatePageView(int position) {
		// Position is zero-based, so the third of five images shows "3/5".
		mTxtTitle.setText(String.format("%d/%d", position + 1, mImages.size()));
		// A null text clears the caption.
		mTxtDesc.setText(mDescs != null ? mDescs.get(position) : null);
	}
	
	/**
	 * The save runs only in the load callback, once the bitmap is ready, and uses the application
	 * context rather than this activity.
	 */
	private void saveImage(String imageUri) {
		BaseApplication.getImageManager().loadImage(this, imageUri, new ImageManager.OnLoadFinishedListener() {
			
			@Override
			public void onLoadFinished(Bitmap resource) {
				AppUtils.saveImageToGallery(BaseApplication.getInstance(), resource);
			}
		});
	}
	
	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own root view, which instantiateItem returns.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with the container for its layout params but not attached, because addView
			// below attaches it.
			View view = getLayoutInflater().inflate(R.layout.layout_preview_image_item, container, false);
			
			PhotoView imgCover = (PhotoView) view.findViewById(R.id.img_cover);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			BaseApplication.getImageManager().setImage(imgCover, mImages.get(position), progressBar);
			// The wrap carries this page's position into the one shared long-click listener, so a
			// single listener serves every page.
			imgCover.setOnLongClickListener(new ItemViewLongClickWrap<Integer>(position, mImgCoverOnItemViewLongClickListener));
			
			container.addView(view, 0);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops a page the pager no longer keeps; swiping back to it runs instantiateItem
			// again.
			container.removeView((View) object);
		}
	}
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			updatePageView(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	

	private OnItemViewLongClickListener<Integer> mImgCoverOnItemViewLongClickListener = new OnItemViewLongClickListener<Integer>() {
		
		@Override
		public boolean onLongClick(View view, Integer position) {
			// The URI is captured now, so the dialog saves the image that was long-pressed.
			final String imageUri = mImages.get(position); 
			AlertDialog.Builder builder = new AlertDialog.Builder(PreviewImageActivity.this);
			builder.setMessage(R.string.ask_save_photo);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveImage(imageUri);
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
			// Returning true consumes the long press.
			return true;
		}
	};
}
