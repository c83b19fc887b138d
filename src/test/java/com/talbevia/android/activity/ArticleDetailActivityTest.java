/*
 * Opens the main screen's third tab and finds the list of channel 1 among the Article fragment's
 * child fragments. It opens the first article there and checks that its title color changes from
 * unread to read. On the detail screen, the follow button first leads to login, then toggles a
 * follow on the server along with the button's selected state, and sharing ends in a toast. Static
 * state is reset on both sides of the test.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.talbevia.android.R;
import com.talbevia.android.fragment.ArticleListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Read an article from its channel's list, follow and unfollow it, share it. */
public class ArticleDetailActivityTest extends ShopperTestCase {

    /** ActivityHelper caches the read articles in a static, which outlives the test's database. */
    @Before
    public void dropReadCache() {
        // With the cache cleared, article 1 starts unread, and the first color assertion depends
        // on that.
        ReflectionHelpers.setStaticField(ActivityHelper.class, "mReadArticles", null);
    }

    @After
    public void resetShare() {
        // The share outcome is a static flag, so it is set back to false to keep it from carrying
        // into later tests.
        Platform.setShareComplete(false);
    }

    private static ListView articleList(Fragment parent) {
        // Matches the child ArticleListFragment whose "id" argument is "1". The method returns
        // null when none matches, and the test would then fail at the first use of the list.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ArticleListFragment && "1".equals(fragment.getArguments().getString("id"))) {
                return (ListView) fragment.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    private int titleColor(ListView list) {
        // The title color of row 0 is how the list shows read versus unread.
        return ((TextView) row(list, 0).findViewById(R.id.txt_name)).getCurrentTextColor();
    }

    @Test
    public void readFollowUnfollowAndShare() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(2).performClick();
        idleRequests();
        ListView list = articleList(main.getSupportFragmentManager().findFragmentByTag("Article"));
        assertEquals(main.getColor(R.color.unread_title), titleColor(list));
        list.performItemClick(row(list, 0), 1, 1);
        ArticleDetailActivity activity = launch(ArticleDetailActivity.class, nextStarted(main, ArticleDetailActivity.class));
        assertEquals("Spring fair opens", text(activity, R.id.txt_title));
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.layout_web)).getChildAt(0);
        assertEquals("http://127.0.0.1:18321/page/article/1", shadowOf(web).getLastLoadedUrl());
        // Opening the detail alone switches the title in the list to the read color.
        assertEquals(main.getColor(R.color.readed_title), titleColor(list));

        View follow = activity.findViewById(R.id.btn_favourite);
        follow.performClick();
        // While logged out, a follow only starts the login screen, and nothing reaches the server.
        nextStarted(activity, LoginActivity.class);
        assertTrue(mServer.mFollows.isEmpty());
        login();
        follow.performClick();
        idleRequests();
        // After login the follow is stored as the entry "1/1", and the button's selected state
        // mirrors it.
        assertTrue(mServer.mFollows.contains("1/1"));
        assertTrue(follow.isSelected());
        // A second click removes the follow, deselects the button and toasts "Unfollowed".
        follow.performClick();
        idleRequests();
        assertTrue(mServer.mFollows.isEmpty());
        assertFalse(follow.isSelected());
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());

        // With the flag set to true, the WeChat share ends as completed, which gives the completed
        // toast.
        Platform.setShareComplete(true);
        activity.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        idleRequests();
        assertEquals(activity.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
    }
}
