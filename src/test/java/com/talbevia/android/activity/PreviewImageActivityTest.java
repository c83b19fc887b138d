/*
 * Opens the full-screen image preview on the second of two images and checks that the "n/total"
 * title follows the pager. It then long-presses an image and confirms the save. The shadow content
 * resolver records inserts, updates and deletes, so the test checks each step of the save against
 * the gallery provider's URI and columns.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.talbevia.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;

/** Images full screen; saving one asks first, then puts it into the gallery. */
public class PreviewImageActivityTest extends ShopperTestCase {

    @Test
    public void swipeImagesAndSaveOneToTheGallery() throws Exception {
        String base = "http://127.0.0.1:18321/img/goods1-";
        // Index 1 selects the second image, so the title reads 2/2; the title's position is
        // one-based.
        Intent intent = intent(PreviewImageActivity.class, "x", null).putExtra("index", 1)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(base + "1.png", base + "2.png")));
        PreviewImageActivity activity = launch(PreviewImageActivity.class, intent);
        assertEquals("2/2", text(activity, R.id.txt_title));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        assertEquals("1/2", text(activity, R.id.txt_title));

        // The long press only asks. No gallery row exists until the dialog is confirmed.
        pager.getChildAt(0).findViewById(R.id.img_cover).performLongClick();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertTrue(resolver.getInsertStatements().isEmpty());
        confirm();
        // The gallery row is written, then published (no longer pending), and not rolled back.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues()
                .getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertTrue(resolver.getDeletedUris().isEmpty());
    }
}
