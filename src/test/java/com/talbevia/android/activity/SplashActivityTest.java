/*
 * Covers the launcher path through the splash screen. On a first launch the advert content stays
 * hidden while the next advert is fetched and stored, and after the countdown the welcome screen
 * starts, whose start button opens the main screen. A second launch shows the stored advert with a
 * skip countdown. Config values stored by one launch are what the next launch reads, so the order
 * of launches within a test matters.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;
import com.talbevia.android.api.Advert;
import com.talbevia.android.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch, splash advert, first-run welcome, skip. */
public class SplashActivityTest extends ShopTestCase {

    /**
     * Uses the manifest's launcher intent, so the test also proves the splash screen is the launch
     * entry.
     */
    private Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void firstLaunchShowsWelcomeOnceAndStoresTheAdvertForTheNextLaunch() throws Exception {
        Intent launcher = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        // Nothing is stored yet on a first run, so the content stays invisible while the advert
        // for the next launch is fetched and stored, as the two checks below show.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.layout_content).getVisibility());
        assertTrue(BaseApplication.getConfigManager().getSplashReady());
        assertEquals("http://127.0.0.1:18321/img/splash.png",
                BaseApplication.getConfigManager().getSplashAdvert().getImage());

        // The countdown reads the wall clock: let five real seconds pass.
        waitUntil(() -> {
            // Advances the main looper in 100 ms steps until the splash starts its next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // The test expects welcome, not main, on this first run.
        Intent welcomeIntent = nextStarted(splash, WelcomeActivity.class);
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = launch(WelcomeActivity.class, welcomeIntent);
        welcome.findViewById(R.id.btn_start).performClick();
        nextStarted(welcome, MainActivity.class);

        SplashActivity again = launch(SplashActivity.class, launcherIntent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_content).getVisibility());
        assertNotNull(((ImageView) again.findViewById(R.id.img_cover)).getDrawable());
        TextView time = (TextView) again.findViewById(R.id.txt_time);
        // The skip text starts at 5, the countdown's seconds.
        assertEquals(again.getString(R.string.jump_advert, 5), time.getText().toString());
        time.performClick();
        // Skipping goes straight to the main screen with no notification extra.
        assertNull(nextStarted(again, MainActivity.class).getStringExtra("notification"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void tappingTheAdvertOpensTheOneShownNotTheOneJustFetched() throws Exception {
        // Stores an advert by hand as if fetched on an earlier launch, and sets ready and a
        // welcome version so this launch shows it and skips the welcome screen.
        Advert shown = new Advert();
        shown.setType("item");
        shown.setParam("2");
        shown.setImage("http://127.0.0.1:18321/img/splash.png");
        BaseApplication.getConfigManager().setSplashAdvert(shown);
        BaseApplication.getConfigManager().setSplashReady(true);
        BaseApplication.getConfigManager().setWelcomeVersion(1);
        SplashActivity splash = launch(SplashActivity.class, launcherIntent());
        // This launch fetched a new advert with param 1 and stored it over the one on screen.
        assertEquals("1", BaseApplication.getConfigManager().getSplashAdvert().getParam());
        splash.findViewById(R.id.img_cover).performClick();
        // The tap must use the advert on screen (param 2), not the one just stored; the main
        // screen is started as well.
        assertEquals("2", nextStarted(splash, GoodsDetailActivity.class).getStringExtra("id"));
        nextStarted(splash, MainActivity.class);
    }
}
