/*
 * Drives a rank search end to end against the test server. A search screen opened with type "rank"
 * starts the rank list, and a row click starts that rank's detail. A second search from the list's
 * own search bar is delivered back to the same list instance through newIntent. The detail screen
 * loads the rank page in a WebView, takes its title from the chrome client callback and shares
 * through the share dialog. The static share flag set during the test is cleared afterwards so it
 * cannot leak into other tests.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;

import com.talbevia.android.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search the rank list, open a rank's page and share it. */
public class SearchRankActivityTest extends ShopperTestCase {

    @After
    public void resetShare() {
        // Runs after every test, pass or fail, because the flag is static and the test below turns
        // it on.
        Platform.setShareComplete(false);
    }

    @Test
    public void searchRanksOpenOneAndShareIt() throws Exception {
        SearchActivity search = launch(SearchActivity.class, intent(SearchActivity.class, "type", "rank"));
        EditText edit = (EditText) search.findViewById(R.id.edit_content);
        assertEquals("Search ranks", edit.getHint().toString());
        edit.setText("wang");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is built with a controller rather than launch so the second search can later be
        // delivered to this same instance with newIntent.
        ActivityController<SearchRankActivity> controller = Robolectric.buildActivity(SearchRankActivity.class,
                nextStarted(search, SearchRankActivity.class)).setup();
        // Lets the list request reach the server and its reply reach the adapter before rows are
        // counted.
        idleRequests();
        SearchRankActivity ranks = controller.get();
        ListView list = (ListView) ranks.findViewById(R.id.list_view);
        assertEquals(2, count(list));
        assertEquals("Wang Li", text(row(list, 1), R.id.txt_name));
        assertEquals("1960", text(row(list, 1), R.id.txt_body));
        // Position 1 is the second data row; row() skips header views, so the clicked view matches
        // the adapter position passed with it.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("12", nextStarted(ranks, RankDetailActivity.class).getStringExtra("id"));

        // A search from the rank screen's own search bar comes back to it; one result opens at once.
        ranks.findViewById(R.id.btn_search).performClick();
        search = launch(SearchActivity.class, nextStarted(ranks, SearchActivity.class));
        edit = (EditText) search.findViewById(R.id.edit_content);
        assertEquals("wang", edit.getText().toString());
        edit.setText("Gu Jing");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Delivers the new search to the existing list screen; the test expects a single result to
        // start its detail at once, with no row click.
        controller.newIntent(nextStarted(search, SearchRankActivity.class));
        idleRequests();
        assertEquals("Gu Jing", text(ranks, R.id.btn_search));
        RankDetailActivity detail = launch(RankDetailActivity.class, nextStarted(ranks, RankDetailActivity.class));
        assertEquals("1", detail.getIntent().getStringExtra("id"));
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.layout_web)).getChildAt(0);
        assertEquals("http://127.0.0.1:18321/page/rank/1", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView does not fire callbacks itself, so the title callback is called by
        // hand to check that the title text follows the page title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Gu Jing");
        assertEquals("Gu Jing", text(detail, R.id.txt_title));

        // Set before the click so the share reports completion and the toast below can be checked.
        Platform.setShareComplete(true);
        detail.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_moments).performClick();
        idleRequests();
        assertEquals(detail.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
    }
}
