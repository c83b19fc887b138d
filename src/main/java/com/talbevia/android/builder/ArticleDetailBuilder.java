/*
 * Builds an article detail model from its url string plus a nested article and share object, each
 * parsed by its own builder.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.ArticleDetail;

import org.json.JSONObject;

public class ArticleDetailBuilder extends BaseBuilder<ArticleDetail> {

    @Override
    protected ArticleDetail onBuild(JSONObject json) {
        ArticleDetail articleDetail = new ArticleDetail();
        articleDetail.setUrl(json.optString("url"));
        // A missing article key leaves this null, because optJSONObject returns null and
        // BuilderUnit skips building.
        articleDetail.setArticle(BuilderUnit.build(ArticleBuilder.class, json.optJSONObject("article")));
        articleDetail.setShare(BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share")));
        return articleDetail;
    }

}
