/*
 * Fills an Article from one article JSON object. views stays a string while comment_count is read
 * as an int, so a missing count becomes 0 and a missing is_follow becomes false.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Article;

import org.json.JSONObject;

public class ArticleBuilder extends BaseBuilder<Article> {

    @Override
    protected Article onBuild(JSONObject json) {
        Article article = new Article();
        article.setId(json.optString("article_id"));
        article.setTitle(json.optString("title"));
        article.setDesc(json.optString("description"));
        article.setImage(json.optString("img"));
        article.setAddTime(json.optString("add_time"));
        article.setViews(json.optString("views"));
        article.setCommentCount(json.optInt("comment_count"));
        article.setFollow(json.optBoolean("is_follow"));
        return article;
    }

}
