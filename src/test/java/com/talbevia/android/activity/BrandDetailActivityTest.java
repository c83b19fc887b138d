/*
 * Checks a brand's detail screen. The intro page's web view loads the brand's page, and the second
 * segment moves the pager to the goods list. That list loads a second page through load-more, and
 * a tapped goods opens its detail. Sharing the brand reports completion through a toast. Extra
 * goods are copied into the server data first so that a second page exists.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;

import com.talbevia.android.R;
import com.talbevia.android.fragment.BrandDetailGoodsFragment;
import com.talbevia.android.fragment.BrandDetailIntroFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A brand's intro page, its goods page by page, and sharing the brand. */
public class BrandDetailActivityTest extends ShopperTestCase {

    @After
    public void resetShare() {
        Platform.setShareComplete(false);
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or null when there
     * is none.
     */
    private static View page(BrandDetailActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void introGoodsAndShare() throws Exception {
        // Eight more goods of brand 1 (copies of goods 9), so its goods fill two pages.
        for (int id = 100; id < 108; id++) {
            // Each copy is made by a JSON round trip of goods 9, so changing the copy's id leaves
            // goods 9 itself unchanged.
            mServer.mGoods.put("" + id, new JSONObject(mServer.mGoods.get("9").toString()).put("id", "" + id));
        }
        BrandDetailActivity activity = launch(BrandDetailActivity.class, intent(BrandDetailActivity.class, "id", "1"));
        ViewGroup web = (ViewGroup) page(activity, BrandDetailIntroFragment.class).findViewById(R.id.layout_web);
        assertEquals("http://127.0.0.1:18321/page/brand/1", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());

        ((ViewGroup) activity.findViewById(R.id.segment_bar)).getChildAt(1).performClick();
        // Tapping the second segment must move the pager to page index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        View goods = page(activity, BrandDetailGoodsFragment.class);
        ListView list = (ListView) goods.findViewById(R.id.list_view);
        // The list starts with 5 rows, and load-more adds one more, for 6.
        assertEquals(5, count(list));
        goods.findViewById(R.id.load_more_text_view).performClick();
        idleRequests();
        assertEquals(6, count(list));
        // Row 1's second cell is "Tea cup set", and tapping it opens the goods detail with id
        // "16".
        assertEquals("Tea cup set", text(((ViewGroup) row(list, 1)).getChildAt(1), R.id.txt_name));
        ((ViewGroup) row(list, 1)).getChildAt(1).performClick();
        assertEquals("16", nextStarted(activity, GoodsDetailActivity.class).getStringExtra("id"));

        // A completed WeChat share shows the completed toast.
        Platform.setShareComplete(true);
        activity.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        idleRequests();
        assertEquals(activity.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
    }
}
