/*
 * Lets the user pick up to a maximum number of images from a path list passed in the launching
 * intent, shown as a grid with a toggle on each cell. Selection lives in a boolean array that runs
 * parallel to the image list, plus a running count. Toggles in the grid change both, and the
 * preview screen, started by tapping a cell, sends back a replacement array and count. Finishing
 * through the complete button or an OK from preview returns the chosen paths as the "images"
 * extra, in list order.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class NativePhotoSelectActivity extends BaseActivity {

    /**
     * onActivityResult matches on this request code to recognise results from the preview screen.
     */
    public static final int REQUEST_PHOTO_PREVIEW = 1;

    private int mMaxPhotoCount;
    /**
     * Running number of true entries in mSelectList, compared against mMaxPhotoCount to block
     * further picks; the toggle handler keeps it in step, and a preview result replaces it.
     */
    private int mSelectedPhotoCount;
    private List<String> mImageList;

    private GridView mGridView;
    private ImageAdapter mImageAdapter;

    private TextView mTxtCount;
    private TextView mBtnComplete;

    /**
     * One flag per entry of mImageList, matched by index; getView, the toggle handler and
     * getSelectedImageList all index it by grid position, so its length must match the list.
     */
    private boolean[] mSelectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_photo_select);
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent; with a maximum of 0 the cap check blocks even
        // the first pick, because 0 == 0.
        mMaxPhotoCount = intent.getIntExtra("max_photo_count", 0);
        mImageList = intent.getStringArrayListExtra("images");
        // Starts all false, which matches the count of 0 set below.
        mSelectList = new boolean[mImageList.size()];
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(intent.getStringExtra("title"));
        mImageAdapter = new ImageAdapter();
        mGridView = (GridView) findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(mImageAdapter);
        mTxtCount = (TextView) findViewById(R.id.txt_count);
        mBtnComplete = (TextView) findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(mBtnCompleteOnClickListener);
        mSelectedPhotoCount = 0;
        // Runs after the counter and button are looked up, since it writes to both.
        updateButtonStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel and an OK from preview both copy its selection back, so changes made there are
        // kept even when the user leaves preview without confirming; only OK also finishes this
        // screen.
        if (requestCode == REQUEST_PHOTO_PREVIEW && resultCode == RESULT_CANCELED) {
            updateSelectList(data);
        } else if (requestCode == REQUEST_PHOTO_PREVIEW && resultCode == RESULT_OK) {
            updateSelectList(data);
            finishForResult();
        }
    }

    /**
     * Takes the count as given by preview rather than recounting the array, then redraws the grid
     * and counter.
     */
    private void updateSelectList(Intent data) {
        mSelectedPhotoCount = data.getIntExtra("selected_photo_count", 0);
        mSelectList = data.getBooleanArrayExtra("selects");
        mImageAdapter.notifyDataSetChanged();
        updateButtonStatus();
    }

    private void finishForResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("images", (ArrayList<String>) getSelectedImageList());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The counter and the complete button are disabled at zero; with 2 picked out of a maximum of
     * 9 the text reads "2/9".
     */
    private void updateButtonStatus() {
        mTxtCount.setEnabled(mSelectedPhotoCount > 0);
        mBtnComplete.setEnabled(mSelectedPhotoCount > 0);
        mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
    }

    /**
     * Walks indices in order, so the result follows the incoming list order, not tap order; images
     * [a,b,c] with flags [true,false,true] give [a,c].
     */
    private List<String> getSelectedImageList() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            if (mSelectList[i]) {
                images.add(mImageList.get(i));
            }
        }
        return images;
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishForResult();
        }
    };

    /**
     * Tapping a cell (not its toggle) opens preview at that position, with the full list, current
     * flags and both counts so preview can edit the selection.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NativePhotoSelectActivity.this, NativePhotoPreviewActivity.class);
            intent.putStringArrayListExtra("images", (ArrayList<String>) mImageList);
            intent.putExtra("selected_photo_count", mSelectedPhotoCount);
            intent.putExtra("max_photo_count", mMaxPhotoCount);
            intent.putExtra("selects", mSelectList);
            intent.putExtra("index", position);
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW);
        }
    };

    /**
     * getItem returns the position itself, since each cell needs only an index into mImageList and
     * mSelectList.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and the image, state and click wrapper are all set again
            // below on every bind so none stay stale.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_select_photo_item, parent, false);
            }
            ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
            String image = mImageList.get(position);
            BaseApplication.getImageManager().setImage(imgCover, image);
            imgSelect.setSelected(mSelectList[position]);
            // A new wrapper on each bind carries this bind's position, so a recycled cell toggles
            // the right entry.
            imgSelect.setOnClickListener(new ItemViewClickWrap<>(position, mImgSelectOnItemViewClickListener));
            return convertView;
        }
    }

    private OnItemViewClickListener<Integer> mImgSelectOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            boolean isSelected = mSelectList[position];
            // Only adding is capped, and removing always works; with a maximum of 3 and a count of
            // 3, tapping an unselected cell alerts, while tapping a selected one drops the count
            // to 2.
            if (!isSelected && mSelectedPhotoCount == mMaxPhotoCount) {
                String message = getString(R.string.max_photo_selected, mMaxPhotoCount);
                AppUtils.showAlertDialog(NativePhotoSelectActivity.this, message);
            } else {
                mSelectedPhotoCount += isSelected ? -1 : 1;
                mSelectList[position] = !isSelected;
                mImageAdapter.notifyDataSetChanged();
                updateButtonStatus();
            }
        }
    };

}
