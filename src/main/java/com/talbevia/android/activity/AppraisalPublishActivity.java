/*
 * Collects text and up to 10 photos for an appraisal and publishes them. Photos come from the
 * camera or from an album picker activity, and each one is kept as a URI string in mImageList.
 * That list also backs the grid through ImageAdapter. On save, publishAppraisal uploads the
 * file-scheme entries one at a time. Each upload success swaps that entry for its returned URL and
 * calls publishAppraisal again, so the publish request goes out only once no file-scheme entry is
 * left. The progress dialog stays up across this whole chain and is hidden on any failure or on
 * publish success.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.request.PublishAppraisalRequest;
import com.talbevia.android.request.UploadImageRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.Scheme;

import java.util.ArrayList;
import java.util.List;

public class AppraisalPublishActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell results apart; the camera code is also
	 * passed to ActivityHelper.openImageCapture.
	 */
	public static final int REQUEST_PHOTO_LIBRARY = 1;
	public static final int REQUEST_IMAGE_CAPTURE = 2;
	
	private EditText mEditContent;
	private GridView mGridView;
	
	private ImageAdapter mImageAdapter;
	private List<String> mImageList;
	/**
	 * File-scheme URI of the pending camera photo. It is set when the camera opens, and it is
	 * added to the list only if the capture result comes back OK.
	 */
	private String mImageUri = "";
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mBtnSaveOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String content = mEditContent.getText().toString().trim();

			// Both text and at least one photo are required. The progress dialog shown below is
			// hidden by the upload and publish listeners, not by this method.
			if (TextUtils.isEmpty(content)) {
				AppUtils.showAlertDialog(AppraisalPublishActivity.this, R.string.appraisal_content_hint);
			} else if (mImageList.size() == 0) {
				AppUtils.showAlertDialog(AppraisalPublishActivity.this, R.string.select_photo_hint);
			} else {
				showProgressDialog();
				publishAppraisal();
			}
		}
	};
	
	private PublishAppraisalRequest.OnFinishedListener mOnPublishAppraisalFinishedListener = new PublishAppraisalRequest.OnFinishedListener() {
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(AppraisalPublishActivity.this, response);
			hideProgressDialog();
		}

		public void onSuccess(Response response) {
			AppUtils.showToast(AppraisalPublishActivity.this, response.getMessage());
			// Broadcast so that receivers of this action can reload appraisals.
			sendBroadcast(new Intent("com.talbevia.android.UPDATE_APPRAISAL"));
			hideProgressDialog();
			finish();
		}
	};
	
	private UploadImageRequest.OnFinishedListener mOnUploadImageFinishedListener = new UploadImageRequest.OnFinishedListener() {
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(AppraisalPublishActivity.this, response);
			hideProgressDialog();
		}

		// The progress dialog is left showing here because publishAppraisal next either starts
		// another upload or sends the publish request.
		public void onSuccess(Response response, String path, String url) {
			updateImageInfo(path, url);
			publishAppraisal();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Cells below the list size are photos and ask for deletion; the single cell just past
			// them is the add button.
			if (position < mImageList.size()) {
				openDeletePhoto(position);
			} else {
				openSelectPhoto();
			}
		}
	};
	
	private DialogInterface.OnClickListener mPhotoTypeOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Indexes follow the order of R.array.photo_type: 0 opens the camera and 1 opens the
			// album; any other index does nothing.
			switch (which) {
			case 0:
				openImageCapture();
				break;
			case 1:
				openPhotoLibrary();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraisal_publish);
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		TextView btnSave = (TextView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(mBtnSaveOnClickListener);
		
		mEditContent = (EditText) findViewById(R.id.edit_content);
		
		mImageList = new ArrayList<String>();
		mImageAdapter = new ImageAdapter();
		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setAdapter(mImageAdapter);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results add nothing. The album picker returns its choices as a
		// string list under the images extra.
		if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
			mImageList.add(mImageUri);
			mImageAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_LIBRARY) {
			mImageList.addAll(data.getStringArrayListExtra("images"));
			mImageAdapter.notifyDataSetChanged();
		}
	}
	
	private void publishAppraisal() {
		// Local images are uploaded one at a time before the appraisal is published
		for (int i = 0; i < mImageList.size(); i++) {			
			String imageUri = mImageList.get(i);
			String scheme = Scheme.ofUri(imageUri);
			
			// Only the first file-scheme entry is uploaded per call; entries with any other scheme
			// count as already uploaded. Example: for [file A, http B, file C], the first call
			// uploads A, the next call uploads C, and the third call publishes.
			if ("file".equals(scheme)) {
				uploadImage(Scheme.crop("file", imageUri));
				return;
			}
		}
		
		// This point is reached only when no file-scheme entry is left, so the list sent holds
		// none.
		String content = mEditContent.getText().toString().trim();
		
		PublishAppraisalRequest publishAppraisalRequest = new PublishAppraisalRequest();
		publishAppraisalRequest.setContent(content);
		publishAppraisalRequest.setImages(mImageList);
		publishAppraisalRequest.setListener(mOnPublishAppraisalFinishedListener);
		publishAppraisalRequest.send(this);
	}
	
	/**
	 * The path is sent without its file scheme. It comes back in the success callback, where
	 * updateImageInfo uses it to find the entry again.
	 */
	private void uploadImage(String imagePath) {
		UploadImageRequest uploadImageRequest = new UploadImageRequest("jianding");
		uploadImageRequest.setImagePath(imagePath);
		uploadImageRequest.setListener(mOnUploadImageFinishedListener);
		uploadImageRequest.send(this);
	}
	
	/**
	 * Re-wraps the path with the file scheme so it matches the stored entry, then replaces every
	 * equal entry, so a photo added twice is uploaded once.
	 */
	private void updateImageInfo(String imagePath, String imageUrl) {
		String imageUri = Scheme.wrap("file", imagePath);
		
		for (int i = 0; i < mImageList.size(); i++) {
			if (TextUtils.equals(mImageList.get(i), imageUri)) {
				mImageList.set(i, imageUrl);
			}
		}
	}
	
	private void openDeletePhoto(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_delete_photo);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// position is captured when the dialog opens, and the list changes only when the
				// user confirms.
				mImageList.remove(position);
				mImageAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	private void openSelectPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.photo_type, mPhotoTypeOnClickListener);
		builder.setTitle(R.string.select_photo);
		builder.show();
	}
	
	private void openImageCapture() {
		mImageUri = Scheme.wrap("file", ActivityHelper.openImageCapture(this, REQUEST_IMAGE_CAPTURE));
	}
	
	private void openPhotoLibrary() {
		Intent intent = new Intent(this, NativeAlbumSelectActivity.class);
		// Limits the album choice to the slots left under the 10-photo cap; for example, with 3
		// photos the picker may return at most 7.
		intent.putExtra("max_photo_count", 10 - mImageList.size());
		startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
	}
	
	private class ImageAdapter extends BaseAdapter {

		/**
		 * With 10 photos the count stays at 10, so the add cell disappears and every click reaches
		 * a photo.
		 */
		public int getCount() {
			// One extra cell for the "add" button, at most 10 cells
			return Math.min(mImageList.size() + 1, 10);
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_photo_add_item, parent, false);
			}
			
			ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
			
			String imageUrl = null;
			
			if (position < mImageList.size()) {
				imageUrl = mImageList.get(position);
			}
			
			// The add cell gets a null URL and the add drawable; photo cells pass gray_white as
			// their default.
			int defaultBackgroundId = position == mImageList.size() ? R.drawable.img_photo_add : R.color.gray_white;
			BaseApplication.getImageManager().setImage(imgCover, imageUrl, defaultBackgroundId);
			
			return convertView;
		}
		
	}
	
}
