/*
 * Exercises the goods detail screen. The first test checks the prices, attributes, gallery and
 * body of goods 1, then a pull-up gesture that reveals three tabs: two web pages and a list. Other
 * tests cover the ask button opening the customer chat, a favourite toggle behind the login gate,
 * and sharing through four platforms with both outcomes. They also cover bar buttons that stay
 * inert when the goods fails to load, and adding to the cart twice. The static share flag is reset
 * after each test.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.talbevia.android.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Goods detail, ask, favourite, share, add to cart. */
public class GoodsDetailActivityTest extends ShopperTestCase {

    @After
    public void resetShare() {
        // The share flag is static, so it is set back to false to keep a completed outcome from
        // leaking into other tests.
        Platform.setShareComplete(false);
    }

    private GoodsDetailActivity open(String id) throws Exception {
        return launch(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "id", id));
    }

    /**
     * Walks down through first children from the fragment's root until it reaches a view of the
     * given type. Every view on the way must be a ViewGroup, so a path that ends before such a
     * view throws.
     */
    private static View page(Fragment fragment, Class<?> type) {
        View view = fragment.getView();
        while (!type.isInstance(view)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    @Test
    public void detailShowsSeedDataGalleryAndTheThreeTabs() throws Exception {
        GoodsDetailActivity activity = open("1");
        assertEquals("¥1180.00", text(activity, R.id.txt_price));
        assertEquals("¥1280.00", text(activity, R.id.txt_original));
        ViewGroup attributes = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_attributes)).getChildAt(0);
        // Each attribute row shows name and value joined by a full-width colon, and child 1 of the
        // first row holds that text.
        assertEquals("Shape：Round", ((TextView) attributes.getChildAt(1)).getText().toString());
        assertEquals("Pours very well.", text(activity, R.id.txt_body));

        ViewPager images = (ViewPager) activity.findViewById(R.id.view_images);
        assertEquals(3, images.getAdapter().getCount());
        images.getChildAt(0).performClick();
        // The gallery has three images, and tapping the first opens the preview with all three
        // image URLs.
        assertEquals(3, nextStarted(activity, PreviewImageActivity.class).getStringArrayListExtra("images").size());

        // Pull up at the end of the upper part to reveal the tabs.
        activity.findViewById(R.id.scroll_view).scrollTo(0, 100000);
        View split = activity.findViewById(R.id.split_view);
        // The drag goes down at y 500, moves to 350 and then 200, and goes up at 50 (500 − 150·i),
        // a 450-pixel pull upward. It must scroll the split view by its full height to show the
        // lower part.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            split.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, 500 - 150 * i, 0));
        }
        idleRequests();
        assertEquals(split.getHeight(), split.getScrollY());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        idleRequests();
        // The fragments are read by index in tab order: the goods page, its ext page, then the
        // list of goods.
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        assertEquals("http://127.0.0.1:18321/page/goods/1", shadowOf((WebView) page(tabs.get(0), WebView.class)).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18321/page/goods/1/ext", shadowOf((WebView) page(tabs.get(1), WebView.class)).getLastLoadedUrl());
        assertEquals("Round Pearl pot", text(row((ListView) page(tabs.get(2), ListView.class), 0), R.id.txt_name));
    }

    @Test
    public void askOpensTheCustomerChat() throws Exception {
        // Goods 5 hides the buy button, but ask still starts the chat screen, which is compared by
        // component with MQIntentBuilder's intent.
        GoodsDetailActivity activity = open("5");
        assertVisible(false, activity.findViewById(R.id.btn_buy));
        activity.findViewById(R.id.btn_ask).performClick();
        assertEquals(new MQIntentBuilder(activity).build().getComponent(),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void favouriteThenUnfavouriteAfterTheLoginGate() throws Exception {
        GoodsDetailActivity activity = open("1");
        View favourite = activity.findViewById(R.id.btn_favourite);
        favourite.performClick();
        nextStarted(activity, LoginActivity.class);

        login();
        favourite.performClick();
        idleRequests();
        // The favourite is stored as "1/1", and the button's selected state follows it.
        assertTrue(mServer.mFavorites.contains("1/1"));
        assertTrue(favourite.isSelected());
        favourite.performClick();
        idleRequests();
        assertTrue(mServer.mFavorites.isEmpty());
        assertFalse(favourite.isSelected());
    }

    @Test
    public void shareThroughEachPlatformReportsTheAnswer() throws Exception {
        GoodsDetailActivity activity = open("1");
        int[] buttons = {R.id.btn_share_wechat, R.id.btn_share_moments, R.id.btn_share_tencent, R.id.btn_share_sina};
        // Every platform is tried once with a canceled share and once with a completed one, eight
        // rounds in all.
        for (boolean complete : new boolean[] {false, true}) {
            Platform.setShareComplete(complete);
            for (int button : buttons) {
                // Resetting the toasts each round makes a round with no toast read as null instead
                // of the previous round's text.
                ShadowToast.reset();
                activity.findViewById(R.id.btn_share).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The fourth button shares to QQ, and says so.
                ViewGroup qq = (ViewGroup) dialog.findViewById(R.id.btn_share_tencent);
                assertEquals("QQ", ((TextView) qq.getChildAt(1)).getText().toString());
                dialog.findViewById(button).performClick();
                idleRequests();
                // Any platform choice closes the dialog.
                assertFalse(dialog.isShowing());
                // A completed Weibo share shows no toast.
                String expected = !complete ? activity.getString(R.string.share_canceled)
                        : button == R.id.btn_share_sina ? null : activity.getString(R.string.share_completed);
                assertEquals(expected, ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void barButtonsDoNothingWhileTheDetailHasNotLoaded() throws Exception {
        login();
        // Goods "999" fails to load, so favourite, buy and add do nothing, even though the user is
        // logged in.
        GoodsDetailActivity activity = open("999");
        for (int button : new int[] {R.id.btn_favourite, R.id.btn_buy, R.id.btn_add}) {
            activity.findViewById(button).performClick();
        }
        idleRequests();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(mServer.mCarts.isEmpty());
    }

    @Test
    public void addToCartTwiceGrowsTheCountTheCartShows() throws Exception {
        GoodsDetailActivity activity = open("1");
        View add = activity.findViewById(R.id.btn_add);
        add.performClick();
        nextStarted(activity, LoginActivity.class);

        login();
        add.performClick();
        idleRequests();
        activity.findViewById(R.id.btn_cart).performClick();
        UserCartActivity cart = launch(UserCartActivity.class, nextStarted(activity, UserCartActivity.class));
        ListView list = (ListView) cart.findViewById(R.id.list_view);
        // After the first add, the cart shows a count of 1 for the goods.
        assertEquals(cart.getString(R.string.goods_unit, 1), text(row(list, 0), R.id.txt_count));

        add.performClick();
        idleRequests();
        // The second add raises cart_number of the same cart entry to 2, and the cart screen that
        // is already open shows the new count.
        assertEquals(2, mServer.mCarts.get(0).getInt("cart_number"));
        assertEquals(cart.getString(R.string.goods_unit, 2), text(row(list, 0), R.id.txt_count));
    }
}
