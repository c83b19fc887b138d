/*
 * Turns the page object of a list reply into a Page using two keys.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Page;

import org.json.JSONObject;

/**
 * Maps the page object of a list reply. A missing has_more gives false, so no more is loaded.
 */
public class PageBuilder extends BaseBuilder<Page> {

    @Override
    protected Page onBuild(JSONObject json) {
        Page page = new Page();
        // A missing current_page gives 0, and a number sent as text, such as "2", is still read as
        // 2.
        page.setCurrentPage(json.optInt("current_page"));
        page.setHasMore(json.optBoolean("has_more"));
        return page;
    }

}
