package com.talbevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talbevia.android.activity.MainActivity;
import com.talbevia.android.activity.SplashActivity;
import com.talbevia.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app from the launcher intent against the stand-in
 * server, lets the splash countdown run, follows each screen to the next and saves a PNG of each
 * screen under target/screens/. Not part of the test suite (its name matches no test pattern).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestCase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The first launch stores the advert, the second shows it.
        SplashActivity first = launch(SplashActivity.class, launcher);
        countdown(first);
        Intent next = shadowOf(first).getNextStartedActivity();

        SplashActivity splash = launch(SplashActivity.class, launcher);
        save(splash, "1-splash");
        countdown(splash);

        WelcomeActivity welcome = launch(WelcomeActivity.class, next);
        save(welcome, "2-welcome");
        welcome.findViewById(R.id.btn_start).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        System.out.println("StartApp: the welcome screen opens " + main.getComponent().getClassName());

        MainActivity home = launch(MainActivity.class, main);
        save(home, "3-main");
    }

    /** The countdown reads the wall clock: runs the looper until the splash moves on. */
    private void countdown(Activity splash) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
    }

    private void save(Activity activity, String name) throws Exception {
        idleRequests();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved " + file);
    }
}
