/*
 * Checks the paged lists of the profile area against records placed on the test server: wallet
 * records per account type, favourite goods, comments on goods and articles, and followed
 * articles. Each list shows a first page, then loads the rest when its load-more footer is tapped.
 * assertPages checks both counts and returns the list for further checks. Every test starts logged
 * in as the seed user, whose uid is "1" in the records added here.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talbevia.android.R;
import com.talbevia.android.util.DataUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Wallet, favourites, my comments, followed articles: each list pages. */
public class UserPagesTest extends ShopperTestCase {

    @Before
    public void logInTheSeedUser() throws Exception {
        login();
    }

    /** Asserts the list's rows (footer left out) before and after tapping "more". */
    private ListView assertPages(View root, int first, int all) throws Exception {
        ListView list = (ListView) root.findViewById(R.id.list_view);
        assertEquals(first, list.getAdapter().getCount() - 1);
        list.findViewById(R.id.load_more_text_view).performClick();
        idleRequests();
        assertEquals(all, list.getAdapter().getCount() - 1);
        return list;
    }

    @Test
    public void walletShowsTheAccountAndEachRecordListPages() throws Exception {
        mServer.mUsers.get("1").put("frozen_money", 12.5);
        String[] types = {"available", "freeze", "rank", "pay"};
        // 44 records, 11 of each type: n / 11 gives type 0 for n 0–10, type 1 for n 11–21, and so
        // on, each with amount -n.
        for (int n = 0; n < 44; n++) {
            mServer.mRecords.add(new JSONObject().put("uid", "1").put("type", types[n / 11]).put("amount", -n)
                    .put("desc", "change " + n).put("add_time", "2024-06-01 09:00:00"));
        }
        UserWalletActivity wallet = open(UserWalletActivity.class);
        int[] rows = {R.id.btn_balance, R.id.btn_freeze, R.id.btn_level, R.id.btn_points};
        Class<?>[] screens = {UserBalanceActivity.class, UserFreezeActivity.class, UserLevelActivity.class,
                UserPointsActivity.class};
        // Expected wallet texts: a balance of 100 and frozen money of 12.5, formatted as the app
        // formats prices, then the level and the points.
        String[] shown = {DataUtils.getPrice(wallet, 100), DataUtils.getPrice(wallet, 12.5), "Registered", "50"};
        String[] bodies = {shown[0], shown[1], "50", "50"};
        // Records per type already on the server, added to the 11 placed here to give the full
        // count.
        int[] seeded = {1, 0, 1, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i], text(wallet.findViewById(rows[i]), R.id.txt_desc));
            wallet.findViewById(rows[i]).performClick();
            Activity detail = launch(screens[i].asSubclass(Activity.class), nextStarted(wallet, screens[i]));
            assertEquals(bodies[i], text(detail, R.id.txt_body));
            detail.findViewById(R.id.btn_record).performClick();
            // 10 records on the first page, all of them after load more.
            ListView list = assertPages(launch(UserRecordActivity.class, nextStarted(detail, UserRecordActivity.class))
                    .getWindow().getDecorView(), 10, 11 + seeded[i]);
            // Newest first: the top row is the last record added for type i, e.g. for i = 1 it is
            // n = 1 * 11 + 10 = 21.
            assertEquals("change " + (i * 11 + 10), text(list.getAdapter().getView(0, null, list), android.R.id.text1));
        }
    }

    @Test
    public void favouriteGoodsPageAndOpenTheGoods() throws Exception {
        // Favourites are stored as uid/goods-id strings.
        for (int id = 1; id <= 11; id++) {
            mServer.mFavorites.add("1/" + id);
        }
        UserFavoritesActivity favorites = open(UserFavoritesActivity.class);
        ListView list = assertPages(favorites.getWindow().getDecorView(), 5, 6);
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        assertEquals("10", nextStarted(favorites, GoodsDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void myCommentsOnGoodsAndOnArticles() throws Exception {
        for (int n = 0; n < 12; n++) {
            // Comments 0–10 are type "1" on goods 1–11, and comment 11 is type "2" on article 12.
            mServer.mComments.add(new JSONObject().put("comment_id", "c" + n).put("uid", "1")
                    .put("comment_type", n < 11 ? "1" : "2").put("related_id", String.valueOf(n + 1))
                    .put("content", "mine " + n).put("add_time", "2024-06-01 09:00:00"));
        }
        UserCommentActivity comments = open(UserCommentActivity.class);
        // The first fragment lists comments on goods and the second comments on articles.
        View goods = comments.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = assertPages(goods, 10, 11);
        // Newest first: mine 10, on goods 11, is the top row.
        assertEquals("mine 10", text(list.getAdapter().getView(0, null, list), R.id.txt_body));
        // A null view is passed; the test expects the screen to pick the item by position alone.
        list.performItemClick(null, 0, 0);
        assertEquals("11", nextStarted(comments, GoodsDetailActivity.class).getStringExtra("id"));

        ViewGroup tabs = (ViewGroup) comments.findViewById(R.id.segment_bar);
        // Tapping the second tab pages the view pager to its second fragment.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) comments.findViewById(R.id.view_pager)).getCurrentItem());
        list = (ListView) comments.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount() - 1);
        list.performItemClick(null, 0, 0);
        assertEquals("12", nextStarted(comments, ArticleDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void followedArticlesPageAndOpenTheArticle() throws Exception {
        for (int id = 1; id <= 11; id++) {
            mServer.mFollows.add("1/" + id);
        }
        UserFollowActivity follows = open(UserFollowActivity.class);
        ListView list = assertPages(follows.getWindow().getDecorView(), 10, 11);
        // Position 10 is the last of the 11 rows, and the test expects it to open article 1.
        list.performItemClick(null, 10, 10);
        assertEquals("1", nextStarted(follows, ArticleDetailActivity.class).getStringExtra("id"));
    }
}
