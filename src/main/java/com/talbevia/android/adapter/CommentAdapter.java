/*
 * Adapter that binds each Comment in the caller's list to a layout_comment_item row. The head
 * image is set through the application's image manager with a default drawable, and the text views
 * take the user name, content and add time as given.
 */
package com.talbevia.android.adapter;

import android.content.Context;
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

/**
 * Lists Comment entries, one row each, with the user's head image and name, the comment body and
 * time.
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;

    private List<Comment> mCommentList;

    public CommentAdapter(Context context, List<Comment> commentList) {
        mContext = context;
        // Keeps the caller's list, so changes to it show after a notify call.
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Comment.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is passed. All four views are set on each bind,
            // so nothing from an earlier comment remains.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_item, parent, false);
        }

        ImageView imgUser = (ImageView) convertView.findViewById(R.id.img_user);
        TextView txtUser = (TextView) convertView.findViewById(R.id.txt_user);
        TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);

        Comment comment = mCommentList.get(position);
        // Called on every bind, so a recycled row is pointed at this comment's head image and not
        // the previous one.
        BaseApplication.getImageManager().setImage(imgUser, comment.getUserHead(), R.drawable.img_default_head);
        txtUser.setText(comment.getUserName());
        txtBody.setText(comment.getContent());
        // The add time is shown as the string the Comment holds; no formatting is done here.
        txtTime.setText(comment.getAddTime());

        return convertView;
    }

}
