/*
 * Opens each tab of MainActivity against mServer and checks what it shows. shown flattens every
 * visible TextView into a "|"-joined string, and count reads the count badge of each profile row.
 * open launches the main screen and taps a tab, passing through login for the profile tab; list
 * tests then scroll or tap the load-more footer and call idleRequests before reading again. The
 * refresh test reaches the private mSeed of the server and mListener of the refresh layout by
 * reflection, to change the data and trigger a refresh directly.
 */
package com.talbevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;
import com.talbevia.android.activity.LoginActivity;
import com.talbevia.android.activity.MainActivity;
import com.talbevia.android.widget.LoopViewPager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What each tab of the main screen shows from the stand-in's data. */
public class MainTabsTest extends ShopTestCase {

    /** Opens the main screen and taps the tab; the profile tab first logs the seed user in. */
    private View open(int tab) throws Exception {
        // As after the user's first tap: lists then keep their header at the top.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.segment_bar);
        tabs.getChildAt(tab).performClick();
        // The first tap on the profile tab only starts login; the tab is tapped again once the
        // login request has finished, so the profile loads with the session.
        if (tab == MainActivity.TAB_PROFILE) {
            Activity login = launch(LoginActivity.class, nextStarted(main, LoginActivity.class));
            ((EditText) login.findViewById(R.id.edit_account)).setText("13800000000");
            ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
            login.findViewById(R.id.btn_login).performClick();
            idleRequests();
            tabs.getChildAt(tab).performClick();
        }
        idleRequests();
        // Every tab renders into layout_content, so all lookups start from there.
        return main.findViewById(R.id.layout_content);
    }

    /** The texts of the shown text views under the root, joined by "|". */
    private static String shown(View view) {
        // The walk is depth-first in child order, so the string follows layout order; for example
        // a group holding "News" and "Guides" gives "News|Guides|".
        if (view instanceof ViewGroup) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shown(((ViewGroup) view).getChildAt(i)));
            }
            return texts.toString();
        }
        // Other leaves and hidden views add nothing; isShown is also false when any ancestor is
        // hidden.
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
    }

    /** The count each row shows ("-" where hidden), joined by "|". */
    private static String count(View root, int... rows) {
        StringBuilder texts = new StringBuilder();
        for (int row : rows) {
            TextView count = (TextView) root.findViewById(row).findViewById(R.id.txt_count);
            // A hidden badge gives "-", so a hidden count and an empty count stay distinguishable
            // in the result.
            texts.append(count.isShown() ? count.getText() : "-").append("|");
        }
        return texts.toString();
    }

    private static int rows(ListView list) {
        // Counts data rows only; for example one header, ten rows and the load-more footer give 12
        // - 1 - 1 = 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the list's "more" footer, waits for the page and scrolls to the end. */
    private void loadMore(ListView list) throws Exception {
        list.findViewById(R.id.load_more_text_view).performClick();
        idleRequests();
        // Scrolling to the last item makes the list bind the new page's rows before they are read.
        list.setSelection(list.getCount() - 1);
        idleRequests();
    }

    @Test
    public void profileShowsTheCountsOfTheServer() throws Exception {
        mServer.mFavorites.add("1/1");
        mServer.mFollows.add("1/2");
        mServer.mOrders.add(new JSONObject().put("uid", "1").put("order_status", "2").put("deleted", false));
        mServer.mOrders.add(new JSONObject().put("uid", "1").put("order_status", "5").put("deleted", false));
        View profile = open(MainActivity.TAB_PROFILE);

        assertEquals("Tea Lover|Registered|", shown(profile.findViewById(R.id.btn_user)));
        // Values pair with the ids in argument order: favorites and articles are the single
        // entries added above, order_all counts both orders, order_confirm's badge is hidden, and
        // only one of the two orders counts as pending.
        assertEquals("1|1|0|¥100.00|¥0.00|50|50|2|-|1|0|1|0|", count(profile, R.id.btn_favorites, R.id.btn_article,
                R.id.btn_comment, R.id.btn_balance, R.id.btn_freeze, R.id.btn_rank, R.id.btn_points, R.id.btn_order_all,
                R.id.btn_order_confirm, R.id.btn_order_pending, R.id.btn_cart, R.id.btn_address, R.id.btn_appraisal));
    }

    @Test
    public void mallHomeShowsBannersCategoriesTrendsAndFooter() throws Exception {
        View mall = open(MainActivity.TAB_MALL);
        assertEquals(6, ((LoopViewPager) mall.findViewById(R.id.view_pager)).getAdapter().getCount());
        String texts = shown(mall);
        assertTrue(texts, texts.contains("Old pots|Pots|Tea tools|Museum|Hot pots|Stone Ladle pot|"));

        ListView list = (ListView) mall.findViewById(R.id.list_view);
        list.setSelection(list.getCount() - 1);
        // Reaching the end may bind rows that send further requests, so those are drained before
        // the texts are read again.
        idleRequests();
        texts = shown(mall);
        assertTrue(texts, texts.contains("Tea tools|Tea cup set|"));
        WebView footer = (WebView) mall.findViewById(R.id.web_view);
        // The shadow records the URL the footer was asked to load without fetching it.
        assertEquals("http://127.0.0.1:18321/page/footer", shadowOf(footer).getLastLoadedUrl());
    }

    @Test
    public void mallRefreshWithNoBannersAndFewerCategoriesLeavesBlankSlotsThatOpenNothing() throws Exception {
        View mall = open(MainActivity.TAB_MALL);
        JSONObject seed = ReflectionHelpers.getField(mServer, "mSeed");
        seed.put("banners", new JSONArray());
        // With no banners and category index 3 removed from the seed, the next reply has fewer
        // items than the layout has slots.
        seed.getJSONArray("category").remove(3);
        // Calls the refresh listener directly, as a pull gesture would, instead of simulating
        // touches.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(mall.findViewById(R.id.layout_refresh),
                "mListener").onRefresh();
        idleRequests();
        assertEquals(0, ((LoopViewPager) mall.findViewById(R.id.view_pager)).getChildCount());
        ((ViewGroup) mall.findViewById(R.id.layout_category)).getChildAt(3).performClick();
        // Slot 3 stays in the layout without data, and clicking it must start no activity.
        assertNull(shadowOf((Activity) mall.getContext()).getNextStartedActivity());
    }

    @Test
    public void brandTabShowsCategoriesWeekStarAndTrends() throws Exception {
        View brand = open(MainActivity.TAB_BRAND);
        ListView list = (ListView) brand.findViewById(R.id.list_view);
        String texts = shown(brand);
        assertTrue(texts, texts.contains("Masters|Young makers|Wang Studio|Potter|The Wang family has made pots "
                + "for three generations.|Popular|Wang Studio|Potter|Li Studio|Potter|Zhang Studio|"));
        list.setSelection(list.getCount() - 1);
        idleRequests();
        texts = shown(brand);
        assertTrue(texts, texts.contains("New|Chen Studio|Potter|Zhou Studio|Potter|Lin Studio|"));
    }

    @Test
    public void articleTabShowsChannelsAndPagedLists() throws Exception {
        View article = open(MainActivity.TAB_ARTICLE);
        ViewGroup channels = (ViewGroup) article.findViewById(R.id.segment_bar);
        assertEquals("News|Guides|", shown(channels));
        ViewPager pager = (ViewPager) article.findViewById(R.id.view_pager);
        // The pager's first child page holds the first channel's list.
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.list_view);
        String texts = shown(list);
        assertTrue(texts, texts.startsWith("Spring fair opens|Spring fair opens: notes from the shop.|10 views|"));
        assertEquals(10, rows(list));
        loadMore(list);
        // The first page shows 10 rows; load more adds the 2 articles of the second page.
        assertEquals(12, rows(list));
        assertTrue(shown(list).contains("Summer sale|"));

        channels.getChildAt(1).performClick();
        idleRequests();
        // Tapping the second channel moves the pager to item 1 and loads that channel's list.
        assertEquals(1, pager.getCurrentItem());
        texts = shown(pager.getChildAt(1));
        assertTrue(texts, texts.contains("Brewing green tea|Brewing green tea: notes from the shop.|130 views|"));
    }

    @Test
    public void appraisalTabShowsTheFeedAndASecondPage() throws Exception {
        // Ten copies of the first appraisal with ids a1 to a10 and rising add_time, so the feed
        // holds eleven appraisals.
        for (int i = 1; i <= 10; i++) {
            mServer.mAppraisals.add(new JSONObject(mServer.mAppraisals.get(0).toString()).put("id", "a" + i)
                    .put("brief", "Pot number " + i).put("add_time", String.format("2024-06-%02d 09:00:00", i)));
        }
        View appraisal = open(MainActivity.TAB_APPRAISAL);
        ListView list = (ListView) appraisal.findViewById(R.id.list_view);
        String texts = shown(list);
        // The copy with the latest add_time, a10, heads the list, so the feed is ordered newest
        // first.
        assertTrue(texts, texts.startsWith("Clay Friend|2024-06-10 09:00:00|Pot number 10|"));
        assertEquals(10, rows(list));
        loadMore(list);
        // Ten fit on the first page; load more brings the eleventh, the original seed, with its
        // comment.
        assertEquals(11, rows(list));
        texts = shown(list);
        assertTrue(texts, texts.contains("Is this pot old? Found it at a market.|Tea Lover：Looks like a real one.|"));
    }
}
