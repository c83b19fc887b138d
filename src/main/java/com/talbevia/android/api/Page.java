/*
 * Holds a list reply's page number and a more-pages flag. The flag reads false until set, so
 * paging stops unless it was set to true.
 */
package com.talbevia.android.api;

/**
 * The page a list reply holds and whether more follow.
 */
public class Page {

    private int currentPage;
    private boolean hasMore;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
