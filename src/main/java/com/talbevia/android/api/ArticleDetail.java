/*
 * Holds an Article, its page url and a Share exactly as set. Each getter returns null until its
 * setter has run.
 */
package com.talbevia.android.api;

/**
 * An article with the url of its page and what sharing it sends.
 */
public class ArticleDetail {

    private String url;
    private Article article;
    private Share share;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

}
