/*
 * Checks the profile tab's customer-service link. With the user loaded, the text names the service
 * contact, and a tap starts the web screen, which loads the given url in its WebView. With the
 * user record removed from the server, the tap starts nothing.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talbevia.android.R;

import org.junit.Test;

/** The customer-service page from the profile tab. */
public class WebActivityTest extends ShopperTestCase {

    @Test
    public void serviceLinkOpensTheUsersServicePage() throws Exception {
        logIn("13800000000", "123456");
        MainActivity main = openProfile();
        assertEquals(main.getString(R.string.exclusive_service, "Ms. Wang"), text(main, R.id.txt_service));
        main.findViewById(R.id.txt_service).performClick();
        Intent intent = nextStarted(main, WebActivity.class);
        assertEquals("http://127.0.0.1:18321/page/service", intent.getStringExtra("url"));

        WebActivity web = launch(WebActivity.class, intent);
        // The WebView is read as the layout's first child, not by id.
        WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.layout_web)).getChildAt(0);
        assertEquals("http://127.0.0.1:18321/page/service", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void serviceTextOpensNothingWhileTheUserHasNotLoaded() throws Exception {
        logIn("13800000000", "123456");
        // Removing the user after login keeps the session but leaves the profile tab no user to
        // load.
        mServer.mUsers.remove("1");
        MainActivity main = openProfile();
        main.findViewById(R.id.txt_service).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
