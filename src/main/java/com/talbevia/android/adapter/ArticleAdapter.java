/*
 * Shows one row per Article with cover image, title, description, view count and time, hiding the
 * cover when the article has no image URL. Title and description colours switch between read and
 * unread colours through ActivityHelper.checkArticleRead with the article's id. That check runs on
 * every bind, so a row shows a change in read state only when the list binds it again.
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
import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.api.Article;
import com.talbevia.android.base.BaseApplication;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    private Context mContext;
    private List<Article> mArticleList;

    public ArticleAdapter(Context context, List<Article> articleList) {
        this.mContext = context;
        this.mArticleList = articleList;
    }

    @Override
    public int getCount() {
        return mArticleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Article; callers index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_article_item, parent, false);
        }

        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);

        Article article = mArticleList.get(position);

        BaseApplication.getImageManager().setImage(imgCover, article.getImage());
        // Hiding the cover with GONE removes its space, so text rows without an image take the
        // full width.
        imgCover.setVisibility(TextUtils.isEmpty(article.getImage()) ? View.GONE : View.VISIBLE);
        txtName.setText(article.getTitle());
        txtDesc.setText(article.getDesc());
        // The views_count string is a format resource filled with the article's view count.
        txtCount.setText(mContext.getString(R.string.views_count, article.getViews()));
        txtTime.setText(article.getAddTime());

        boolean isRead = ActivityHelper.checkArticleRead(article.getId());
        // Both colours are set in both branches because a recycled row may still show the other
        // read state's colours.
        txtName.setTextColor(mContext.getResources().getColor(isRead ? R.color.readed_title : R.color.unread_title));
        txtDesc.setTextColor(mContext.getResources().getColor(isRead ? R.color.readed_desc : R.color.unread_desc));

        return convertView;
    }

}
