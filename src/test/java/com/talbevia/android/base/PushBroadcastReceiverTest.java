/*
 * Sends a JPush notification-opened broadcast through the app and follows the chain of activities
 * it starts: splash, then welcome, then main, which finally opens the brand detail named in the
 * payload. The second test gives MainActivity a notification extra that is not JSON and expects
 * nothing to start. Each started intent is read from the Robolectric shadows, then launched in
 * turn with the ShopTestCase helpers.
 */
package com.talbevia.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;
import com.talbevia.android.activity.BrandDetailActivity;
import com.talbevia.android.activity.MainActivity;
import com.talbevia.android.activity.SplashActivity;
import com.talbevia.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** Opening a push notification starts the app at the splash; the main screen opens its advert. */
public class PushBroadcastReceiverTest extends ShopTestCase {

    @Test
    public void openedNotificationOpensItsAdvertOverTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        // The payload names a brand with param "2"; the last assertion expects that same value to
        // arrive as the "id" extra of BrandDetailActivity.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"brand\",\"param\":\"2\"}");
        app.sendBroadcast(opened);
        // Robolectric queues broadcast delivery on the paused main looper, so it must be idled
        // before the receiver has run and started anything.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the splash from a non-activity context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SplashActivity splash = launch(SplashActivity.class, started);
        // The countdown reads the wall clock: let five real seconds pass.
        waitUntil(() -> {
            // Each pass advances the looper clock by 100 ms so the splash's scheduled callbacks
            // get a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peek leaves the intent in place for nextStarted to take on the next line.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        WelcomeActivity welcome = launch(WelcomeActivity.class, nextStarted(splash, WelcomeActivity.class));
        welcome.findViewById(R.id.btn_start).performClick();
        MainActivity main = launch(MainActivity.class, nextStarted(welcome, MainActivity.class));
        assertEquals("2", nextStarted(main, BrandDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aPayloadThatIsNotJsonOpensNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // "brand 2" fails to parse as JSON; main must absorb the failure rather than crash or open
        // a screen.
        MainActivity main = launch(MainActivity.class, intent.putExtra("notification", "brand 2"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
