/*
 * Drives the whole appraisal publish flow from start to finish. Two PNGs are placed in the media
 * store, the user logs in and opens the appraisal tab, and the publish screen first refuses to
 * save with no content and then with no photo. Photos are then picked through the album, photo
 * grid and preview screens. Each of those screens is launched by hand, so their results are passed
 * back up the chain by hand in reverse order. The save is then checked three ways: the appraisal
 * stored on the server, the recorded uploads, and the new row in the main screen's feed.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talbevia.android.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Publish an appraisal with photos picked through the album, photo and preview screens. */
public class AppraisalPublishActivityTest extends ShopperTestCase {

    @Test
    public void publishesPickedPhotosThatShowInTheFeedAfterTheScreensChecks() throws Exception {
        // Two pictures are needed because one is ticked in the grid and the other through the
        // preview, which gives the counts 1/10 and then 2/10.
        picture("a.png");
        picture("b.png");
        login();
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_APPRAISAL).performClick();
        idleRequests();
        main.findViewById(R.id.btn_add).performClick();
        AppraisalPublishActivity publish = launch(AppraisalPublishActivity.class,
                nextStarted(main, AppraisalPublishActivity.class));
        publish.findViewById(R.id.btn_save).performClick();
        // The content check runs before the photo check, so an empty form shows the content hint
        // and not the photo hint.
        assertAlert(publish, R.string.appraisal_content_hint);
        ((EditText) publish.findViewById(R.id.edit_content)).setText(" Two old pots ");
        publish.findViewById(R.id.btn_save).performClick();
        assertAlert(publish, R.string.select_photo_hint);

        // The first grid cell opens a chooser dialog, and its second item leads to the album
        // screen.
        click(publish, R.id.grid_view, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent albumIntent = nextStarted(publish, NativeAlbumSelectActivity.class);
        NativeAlbumSelectActivity album = launch(NativeAlbumSelectActivity.class, albumIntent);
        assertEquals("Pictures", text(click(album, R.id.list_view, 1), R.id.txt_name));
        Intent photosIntent = nextStarted(album, NativePhotoSelectActivity.class);
        NativePhotoSelectActivity photos = launch(NativePhotoSelectActivity.class, photosIntent);
        // Tapping the select mark ticks the photo and stays on the grid, so the counter reads 1 of
        // a limit of 10.
        click(photos, R.id.grid_view, 0).findViewById(R.id.img_select).performClick();
        assertEquals("1/10", text(photos, R.id.txt_count));
        // Tapping the body of the second photo, rather than its mark, opens the preview instead of
        // ticking it.
        click(photos, R.id.grid_view, 1);
        Intent previewIntent = nextStarted(photos, NativePhotoPreviewActivity.class);
        NativePhotoPreviewActivity preview = launch(NativePhotoPreviewActivity.class, previewIntent);
        preview.findViewById(R.id.img_select).performClick();
        assertEquals("2/10", text(preview, R.id.txt_count));
        preview.findViewById(R.id.btn_complete).performClick();
        // Results must travel back in reverse launch order. Each hand() call asserts that the
        // sending screen is finishing, and the grid and album finish only after they receive the
        // result of the screen above them.
        hand(preview, photos, previewIntent);
        hand(photos, album, photosIntent);
        hand(album, publish, albumIntent);

        publish.findViewById(R.id.btn_save).performClick();
        idleRequests();
        assertTrue(publish.isFinishing());
        // Index 1 is where this test expects the new appraisal. It must carry both photos, and
        // both must have been uploaded under the appraisal upload path.
        JSONArray images = mServer.mAppraisals.get(1).getJSONArray("images");
        assertEquals(2, images.length());
        assertTrue(images.getJSONObject(1).getString("min_img").contains("/upload/jianding/"));
        assertEquals(2, mServer.mUploads.size());

        View row = row((ListView) main.findViewById(R.id.list_view), 0);
        assertEquals("Two old pots", text(row, R.id.txt_desc));
        // The images layout's first child is a row of cells. Cell 1 shows the second photo as a
        // bitmap, and cell 2 is invisible because only two photos exist.
        ViewGroup cells = (ViewGroup) ((ViewGroup) row.findViewById(R.id.layout_images)).getChildAt(0);
        assertTrue(((ImageView) cells.getChildAt(1).findViewById(R.id.img_cover)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, cells.getChildAt(2).getVisibility());
    }

    /** Puts a small PNG picture into the device's media store. */
    private static void picture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // insert() returns the new row's URI, which is opened for writing. An 8x8 RGB image is
        // encoded as PNG into that stream, and try-with-resources closes the stream once the bytes
        // are written.
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        }
    }

    /**
     * Compares the resource string with the latest alert's message, so each refused save is
     * identified by its exact text.
     */
    private static void assertAlert(Activity activity, int message) {
        assertEquals(activity.getString(message), alertMessage());
    }

    /** Taps the item of the list or grid as a user would and answers its view. */
    private static View click(Activity activity, int id, int position) {
        AbsListView list = (AbsListView) activity.findViewById(id);
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position. The item must be on screen, or this yields null.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        // The same value is passed as both the position and the id.
        list.performItemClick(item, position, position);
        return item;
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void hand(Activity from, Activity to, Intent started) {
        // The result code and intent come from the finished screen's shadow and are delivered
        // against the intent that started it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
