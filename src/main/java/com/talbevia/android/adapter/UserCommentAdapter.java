/*
 * Shows a list of comments, one inflated row each, with a cover image, title, body and time taken
 * from each Comment.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Comment;
import com.talbevia.android.base.BaseApplication;

import java.util.List;

public class UserCommentAdapter extends BaseAdapter {

    private Context mContext;

    private List<Comment> mCommentList;

    public UserCommentAdapter(Context context, List<Comment> commentList) {
        mContext = context;
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        // One row per comment; the list is read directly, so changes to it appear on the next
        // refresh of the list.
        return mCommentList.size();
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
        // Rows are inflated only when nothing is recycled; either way every field is rebound
        // below, so no content from an earlier comment is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_comment_item, parent, false);
        }

        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
        TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);

        Comment comment = mCommentList.get(position);
        BaseApplication.getImageManager().setImage(imgCover, comment.getRelatedImage(), R.color.gray_white);
        // Visibility is set on every bind because a recycled row may have been hidden for an
        // earlier comment with no image; TextUtils.isEmpty treats null and "" alike, hiding the
        // image and freeing its space.
        imgCover.setVisibility(TextUtils.isEmpty(comment.getRelatedImage()) ? View.GONE : View.VISIBLE);
        txtTitle.setText(comment.getRelatedTitle());
        txtBody.setText(comment.getContent());
        txtTime.setText(comment.getAddTime());

        return convertView;
    }

}
