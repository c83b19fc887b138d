/*
 * Shows one row per Appraisal: avatar, user name, text, time, a grid of thumbnails and a stack of
 * comment lines. The delete button is visible only when the session user's id matches the
 * appraisal's user id. Both the delete and operate buttons pass the row position to the listener
 * stored by setOnItemViewClickListener. Thumbnails fill the fixed rows of cells already in the
 * item layout, and tapping one opens PreviewImageActivity with the large URLs of every image and
 * the tapped index. Comment lines are removed and rebuilt on every bind.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.PreviewImageActivity;
import com.talbevia.android.api.Appraisal;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Gallery;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Appraisal list adapter
 */
public class AppraisalAdapter extends BaseAdapter {

    private Context mContext;
    private List<Appraisal> mAppraisalList;
    private OnItemViewClickListener<Integer> mOnItemViewClickListener;

    public AppraisalAdapter(Context context, List<Appraisal> appraisalList) {
        this.mContext = context;
        this.mAppraisalList = appraisalList;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener<Integer> listener) {
        this.mOnItemViewClickListener = listener;
    }

    @Override
    public int getCount() {
        return mAppraisalList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_appraisal_item, parent, false);
        }

        ImageView imgUser = (ImageView) convertView.findViewById(R.id.img_user);
        TextView txtUser = (TextView) convertView.findViewById(R.id.txt_user);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
        TextView btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
        LinearLayout layoutImages = (LinearLayout) convertView.findViewById(R.id.layout_images);
        LinearLayout layoutComments = (LinearLayout) convertView.findViewById(R.id.layout_comments);
        ImageView btnOperate = (ImageView) convertView.findViewById(R.id.btn_operate);

        Appraisal appraisal = mAppraisalList.get(position);
        List<Gallery> images = appraisal.getImages();
        List<Comment> comments = appraisal.getComments();

        BaseApplication.getImageManager().setImage(imgUser, appraisal.getUserHead(), R.drawable.img_default_head);
        txtUser.setText(appraisal.getUserName());
        txtDesc.setText(appraisal.getBrief());
        txtTime.setText(appraisal.getAddTime());

        String userId = BaseApplication.getConfigManager().getSession().getUid();
        btnDelete.setVisibility(TextUtils.equals(userId, appraisal.getUserId()) ? View.VISIBLE : View.GONE);
        // Each wrapper is built with the listener reference held at bind time, so a listener set
        // later reaches only rows bound after that.
        btnDelete.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
        btnOperate.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));

        txtDesc.setVisibility(TextUtils.isEmpty(appraisal.getBrief()) ? View.GONE : View.VISIBLE);
        // An empty image or comment list hides its whole container; the grid and comment updates
        // below still run on the hidden views.
        layoutImages.setVisibility(images.size() == 0 ? View.GONE : View.VISIBLE);
        layoutComments.setVisibility(comments.size() == 0 ? View.GONE : View.VISIBLE);

        updateImageList(layoutImages, images, position);
        updateCommentList(layoutComments, comments);

        return convertView;
    }

    /**
     * The number of rows and the cells per row come from the inflated layout, so images past rows
     * × cells get no thumbnail, though the preview still receives them.
     */
    private void updateImageList(LinearLayout layoutImages, List<Gallery> images, int groupPosition) {
        for (int i = 0; i < layoutImages.getChildCount(); i++) {
            LinearLayout layoutRow = (LinearLayout) layoutImages.getChildAt(i);
            updateImagesRow(layoutRow, images, i, groupPosition);
        }
    }

    private void updateImagesRow(LinearLayout layoutRow, List<Gallery> images, int rowNumber, int groupPosition) {
        int childCount = layoutRow.getChildCount();
        // A row is shown only if its first cell's index is inside the list: with 3 cells per row
        // and 4 images, row 0 (index 0) and row 1 (index 3) show, row 2 (index 6) is hidden.
        layoutRow.setVisibility(rowNumber * childCount < images.size() ? View.VISIBLE : View.GONE);

        for (int i = 0; i < childCount; i++) {
            int childrenPosition = i + rowNumber * childCount;
            // Each cell carries the appraisal position and image index so the one shared cover
            // listener can find the right list when tapped.
            Bundle bundle = new Bundle();
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childrenPosition", childrenPosition);

            // Cells past the end get a null URL and are made INVISIBLE, which keeps their space in
            // the row so visible thumbnails stay aligned.
            String imageUrl = null;
            if (childrenPosition < images.size()) {
                imageUrl = images.get(childrenPosition).getMinImage();
            }
            ImageView imgCover = (ImageView) layoutRow.getChildAt(i).findViewById(R.id.img_cover);
            BaseApplication.getImageManager().setImage(imgCover, imageUrl, R.color.gray_white);
            layoutRow.getChildAt(i).setVisibility(TextUtils.isEmpty(imageUrl) ? View.INVISIBLE : View.VISIBLE);
            layoutRow.getChildAt(i).setOnClickListener(new ItemViewClickWrap<Bundle>(bundle, mImgCoverOnItemViewClickListener));
        }
    }

    /**
     * Shared by all thumbnail cells; it reads the image list from mAppraisalList at click time and
     * collects the large URL of each image, not the small one shown in the grid.
     */
    private OnItemViewClickListener<Bundle> mImgCoverOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {

        @Override
        public void onClick(View view, Bundle bundle) {
            int groupPosition = bundle.getInt("groupPosition");
            int childrenPosition = bundle.getInt("childrenPosition");

            List<Gallery> imageList = mAppraisalList.get(groupPosition).getImages();
            ArrayList<String> images = new ArrayList<String>();
            for (int i = 0; i < imageList.size(); i++) {
                images.add(imageList.get(i).getMaxImage());
            }

            Intent intent = new Intent(mContext, PreviewImageActivity.class);
            intent.putStringArrayListExtra("images", images);
            intent.putExtra("index", childrenPosition);
            mContext.startActivity(intent);
        }

    };

    private void updateCommentList(LinearLayout layoutComments, List<Comment> comments) {
        // The row view is recycled, so old comment views must be cleared first or comments from an
        // earlier appraisal would pile up.
        layoutComments.removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            initCommentLayout(layoutComments, comment, i);
        }
    }

    private void initCommentLayout(LinearLayout layoutComments, Comment comment, int index) {
        // Inflating with the parent but without attaching gives the view
        // LinearLayout.LayoutParams, which the margin cast below depends on; it is then added by
        // hand.
        TextView txtContent = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_appraisal_comment_item,
                layoutComments, false);
        txtContent.setText(String.format("%s：%s", comment.getUserName(), comment.getContent()));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtContent.getLayoutParams();
        // Only the first comment gets no top margin; each later one gets 5dp converted to pixels,
        // so spacing appears only between lines.
        params.topMargin = AppUtils.dip2px(mContext, index == 0 ? 0.0F : 5.0F);
        layoutComments.addView(txtContent);
    }

}
