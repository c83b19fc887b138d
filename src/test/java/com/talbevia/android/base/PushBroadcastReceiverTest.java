package com.talbevia.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talbevia.android.ShopTestCase;
import com.talbevia.android.activity.SplashActivity;
import com.talbevia.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** J49: opening a push notification starts the app at the splash, which hands the payload on. */
public class PushBroadcastReceiverTest extends ShopTestCase {

    @Test
    public void openedNotificationStartsTheSplashWithItsPayload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"item\",\"param\":\"1\"}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SplashActivity splash = launch(SplashActivity.class, started);
        // The countdown reads the wall clock: let five real seconds pass.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        assertEquals("{\"type\":\"item\",\"param\":\"1\"}",
                nextStarted(splash, WelcomeActivity.class).getStringExtra("notification"));
    }
}
