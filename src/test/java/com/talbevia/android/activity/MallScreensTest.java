/*
 * Drives the mall screens under Robolectric against the test case's local server, and checks what
 * each screen shows and which screen each tap starts. The helpers cell and titles read the
 * two-column goods grids through the list's wrapped adapter, so row 0 is the first goods row and
 * not a header. click and titles both end by idling pending requests, so the next assertion sees
 * the server's reply. Each test launches a screen, taps, takes the next started intent with
 * nextStarted and, where the flow goes on, launches that intent as the next screen. scan feeds
 * synthetic camera frames into the capture screen and passes its result back to the home screen.
 */
package com.talbevia.android.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;
import com.talbevia.android.widget.LoopViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Adverts and in-app links, the mall sections' goods lists, QR scanning. */
public class MallScreensTest extends ShopTestCase {

    /**
     * Prefix for the shop links; the web-link and scan tests append paths to it and expect the app
     * to map those paths to native screens.
     */
    private static final String SHOP = "http://m.potshop.example";

    /** The cell at a row and column of the list's own rows (headers and footers left out). */
    private static View cell(Activity activity, int list, int row, int column) {
        ListView view = (ListView) activity.findViewById(list);
        // The list wraps its adapter to add headers and footers, so unwrapping lets row 0 mean the
        // first goods row. A list with no headers would fail this cast.
        ListAdapter rows = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        // Each row is a ViewGroup of cells. A row at or past the count gives null, and so does a
        // column past the row's children, because getChildAt returns null when the index is out of
        // range.
        return row < rows.getCount() ? ((ViewGroup) rows.getView(row, null, view)).getChildAt(column) : null;
    }

    /** The goods titles the screen's list shows, in order, once their images have loaded. */
    private List<String> titles(Activity activity) throws Exception {
        List<String> titles = new ArrayList<>();
        // Index i walks the grid cell by cell, at row i / 2 and column i % 2, so i = 5 is row 2,
        // column 1. The loop stops at the first missing cell.
        for (int i = 0; cell(activity, R.id.list_view, i / 2, i % 2) != null; i++) {
            View cell = cell(activity, R.id.list_view, i / 2, i % 2);
            // Only VISIBLE cells count, so a cell the adapter hides adds no title.
            if (cell.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) cell.findViewById(R.id.txt_name)).getText().toString());
            }
        }
        // Idling after the reads lets the requests started by building the rows finish before the
        // caller moves on.
        idleRequests();
        return titles;
    }

    /**
     * Taps the view and then waits out the requests the tap started, so the caller sees the
     * reloaded screen.
     */
    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        idleRequests();
    }

    /**
     * Home list position 2 opens the trend's "more" screen, which lists six goods. Grid cell (2,
     * 1) is the sixth of them, and it opens goods id 8.
     */
    @Test
    public void trendMoreListsTheTrendsGoods() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView home = (ListView) main.findViewById(R.id.list_view);
        // getView builds a fresh row that is not attached to the list, so performClick exercises
        // the row's own click listener rather than the list's item click.
        home.getAdapter().getView(2, null, home).performClick();
        MallMoreActivity more = launch(MallMoreActivity.class, nextStarted(main, MallMoreActivity.class));
        assertEquals("Hot pots", ((TextView) more.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(asList("Stone Ladle pot", "Round Pearl pot", "Square Well pot", "Lotus Bud pot",
                "Plum Branch pot", "Bamboo Joint pot"), titles(more));
        cell(more, R.id.list_view, 2, 1).performClick();
        assertEquals("8", nextStarted(more, GoodsDetailActivity.class).getStringExtra("id"));
    }

    /**
     * The old-goods screen shows two banners. The filter button opens the store filter panel, and
     * the "yes" choice closes it and reloads the list without the third goods.
     */
    @Test
    public void oldGoodsShowBannersAndFollowTheStoreFilter() throws Exception {
        MallOldActivity old = launch(MallOldActivity.class, new Intent());
        assertEquals(2, ((LoopViewPager) old.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(asList("Old Stone Ladle", "Old Round Pearl", "Old Square Well"), titles(old));
        click(old, R.id.btn_filter);
        assertEquals(View.VISIBLE, old.findViewById(R.id.layout_filter).getVisibility());
        click(old, R.id.btn_store_yes);
        assertEquals(View.GONE, old.findViewById(R.id.layout_filter).getVisibility());
        assertEquals(asList("Old Stone Ladle", "Old Round Pearl"), titles(old));
    }

    /**
     * The first page holds ten goods, and load more appends the next page. Index 11 is the twelfth
     * title, and the load-more text hides once the last page is in.
     */
    @Test
    public void potGoodsComePageByPage() throws Exception {
        MallPotActivity pot = launch(MallPotActivity.class, new Intent());
        assertEquals(10, titles(pot).size());
        click(pot, R.id.load_more_text_view);
        assertEquals("Dragon Egg pot", titles(pot).get(11));
        assertEquals(View.GONE, pot.findViewById(R.id.load_more_text_view).getVisibility());
    }

    /**
     * All three goods fit on one page, so the load-more text stays hidden.
     */
    @Test
    public void museumGoodsAreListed() throws Exception {
        MallMuseumActivity museum = launch(MallMuseumActivity.class, new Intent());
        assertEquals(asList("Stone Ladle pot", "Round Pearl pot", "Square Well pot"), titles(museum));
        assertEquals(View.GONE, museum.findViewById(R.id.load_more_text_view).getVisibility());
    }

    /**
     * The category picker is started for a result. The test launches it, taps the "Trays" cell at
     * row 1, column 1, and then hands the picker's result code and intent back to the rim screen
     * itself.
     */
    @Test
    public void rimGoodsFollowThePickedCategory() throws Exception {
        MallRimActivity rim = launch(MallRimActivity.class, new Intent());
        assertEquals(asList("Tea cup set", "Glazed cup", "Bamboo tray"), titles(rim));
        rim.findViewById(R.id.btn_category).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(rim).getNextStartedActivityForResult();
        MallRimCategoryActivity picker = launch(MallRimCategoryActivity.class, pick.intent);
        TextView trays = (TextView) cell(picker, R.id.list_view, 1, 1);
        assertEquals("Trays", trays.getText().toString());
        trays.performClick();
        shadowOf(rim).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The returned category triggers a reload, and idling lets it finish before the titles are
        // read.
        idleRequests();
        assertEquals(asList("Bamboo tray"), titles(rim));
    }

    /**
     * Category picks are kept per channel and sent together, and the result screen lists only the
     * goods that match all of them.
     */
    @Test
    public void categoriesPickedAcrossChannelsFilterTheGoods() throws Exception {
        CategoriesActivity categories = launch(CategoriesActivity.class, new Intent());
        cell(categories, R.id.list_category, 1, 0).performClick();
        ListView channels = (ListView) categories.findViewById(R.id.list_channel);
        // Switches to channel position 1, whose categories then fill the grid; row 1, column 1 is
        // picked there.
        channels.performItemClick(null, 1, 1);
        cell(categories, R.id.list_category, 1, 1).performClick();
        // Channel row 0 shows the pick made in it as its second line, so the first pick survived
        // the channel switch.
        View clay = channels.getAdapter().getView(0, null, channels);
        assertEquals("Purple clay", ((TextView) clay.findViewById(android.R.id.text2)).getText().toString());
        click(categories, R.id.btn_complete);
        Intent intent = nextStarted(categories, CategoryResultActivity.class);
        // The channel extra joins the picks with commas, so both sides are compared as sets and
        // their order does not matter.
        assertEquals(new HashSet<>(asList("clay.1", "shape.2")),
                new HashSet<>(asList(intent.getStringExtra("channel").split(","))));
        CategoryResultActivity result = launch(CategoryResultActivity.class, intent);
        assertEquals(asList("Square Well pot", "Master Copy pot", "Han Tile pot"), titles(result));
        assertEquals(View.GONE, result.findViewById(R.id.layout_empty).getVisibility());
        // Replacing one pick with "clay.3" matches no goods, so the empty layout shows instead of
        // the list.
        result = launch(CategoryResultActivity.class, intent.putExtra("channel", "clay.3,shape.2"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_empty).getVisibility());

        // From a goods attribute: the goods' clay.
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, new Intent().putExtra("id", "2"));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.layout_attributes)).getChildAt(0)).getChildAt(0).performClick();
        // The first cell of goods 2's first attribute row started a result screen for that value,
        // which lists the three goods that share it.
        result = launch(CategoryResultActivity.class, nextStarted(detail, CategoryResultActivity.class));
        assertEquals(asList("Round Pearl pot", "Plum Branch pot", "Moon Gate pot"), titles(result));
    }

    /**
     * Each of the six banners opens its own screen type, and the four section tiles open the mall
     * sections. The web screen loads ordinary pages itself but hands shop links to native screens.
     */
    @Test
    public void advertsAndLinksOpenTheirScreens() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = launch(MainActivity.class, new Intent());
        LoopViewPager pager = (LoopViewPager) main.findViewById(R.id.view_pager);
        Class<?>[] banners = {GoodsDetailActivity.class, BrandDetailActivity.class, ArticleDetailActivity.class,
                CategoriesActivity.class, SearchActivity.class, WebActivity.class};
        // opened[i] keeps the intent started by banner i; entries 0, 4 and 5 are checked below.
        Intent[] opened = new Intent[banners.length];
        for (int i = 0; i < banners.length; i++) {
            // Jumps without animation, so the pager's scroll offset is already at the page when
            // the children are checked.
            pager.setCurrentItem(i, false);
            idleRequests();
            // The looping pager keeps several page views as children. Only the one whose left edge
            // equals the scroll offset is the page on screen, so only that one is clicked.
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).performClick();
                }
            }
            opened[i] = nextStarted(main, banners[i]);
        }
        assertEquals("1", opened[0].getStringExtra("id"));
        // Banner 4 is the one that starts the search screen, and its type extra is "rank".
        assertEquals("rank", opened[4].getStringExtra("type"));
        ViewGroup category = (ViewGroup) main.findViewById(R.id.layout_category);
        Class<?>[] sections = {MallOldActivity.class, MallPotActivity.class, MallRimActivity.class, MallMuseumActivity.class};
        for (int i = 0; i < sections.length; i++) {
            // The section tiles are the category layout's children, in the same order as sections.
            category.getChildAt(i).performClick();
            nextStarted(main, sections[i]);
        }

        // Banner 5's intent opens the web screen, whose WebView is the first child of layout_web.
        WebActivity web = launch(WebActivity.class, opened[5]);
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.layout_web)).getChildAt(0);
        assertEquals("http://127.0.0.1:18321/page/service", shadowOf(view).getLastLoadedUrl());
        // A tapped link in the page: the three shop link forms open their screens.
        String[] links = {"/zishahu/3.html", "/jdmobile/mingjia.php?bname=2", "/articles/view-4.html"};
        // ids[i] is the number inside links[i], and link i opens the same screen type as banner i:
        // goods, brand, then article.
        String[] ids = {"3", "2", "4"};
        for (int i = 0; i < links.length; i++) {
            // Calls the page's WebViewClient directly, as the WebView would for a tapped link.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SHOP + links[i]);
            assertEquals(ids[i], nextStarted(web, banners[i]).getStringExtra("id"));
        }
        // A page on the local server is not a shop link, so it loads in the same WebView and
        // starts no screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18321/page/footer");
        assertEquals("http://127.0.0.1:18321/page/footer", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * The goods path form opens goods 7. Any other scanned text, here a help page, opens the web
     * screen with that text as its url extra.
     */
    @Test
    public void scanningAGoodsLinkOpensThatGoodsAndOtherTextAWebPage() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        scan(main, SHOP + "/zishahu/7.html");
        assertEquals("7", nextStarted(main, GoodsDetailActivity.class).getStringExtra("id"));
        scan(main, SHOP + "/help.html");
        assertEquals(SHOP + "/help.html", nextStarted(main, WebActivity.class).getStringExtra("url"));
    }

    /** Scans the text from the mall home: a frame without a code first, then a frame showing it. */
    private void scan(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.btn_scan).performClick();
        // The scan button starts the capture screen for a result, and the test launches that
        // screen from the same intent.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = launch(CaptureActivity.class, scan.intent);
        SurfaceView surface = (SurfaceView) capture.findViewById(R.id.surface_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never announces the surface by itself, so each callback is told that it
        // exists; only after this is the capture screen's mCamera field read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // mCamera is private, so it is read by reflection; the shadow camera then lets the test
        // push preview frames.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // 640 x 480 at 12 bits per pixel is the YUV 4:2:0 preview layout: 307200 luminance bytes
        // followed by 153600 chroma bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // An all-zero frame holds no code, so the capture screen must stay open.
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(capture.isFinishing());
        // The text is encoded at the frame's size, so each pixel maps to exactly one matrix cell.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        for (int i = 0; i < 640 * 480; i++) {
            // Only the luminance plane is written, one byte per pixel in row-major order, so pixel
            // i sits at column i % 640 and row i / 640. Dark modules become 0, light ones 255, and
            // the chroma bytes stay zero.
            frame[i] = (byte) (code.get(i % 640, i / 640) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The capture screen's result code and intent are handed to the home screen, which then
        // starts the screen that matches the text.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}
