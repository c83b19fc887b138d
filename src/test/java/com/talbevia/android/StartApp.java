/*
 * Drives the app through its first-run flow in one test: two splash launches, the welcome screen,
 * the main screen and its tabs, and the login the profile tab needs. Each step launches the next
 * activity from the intent the previous one started. save waits for outstanding requests and then
 * draws the window into a PNG. Native graphics mode makes the pictures real renderings.
 */
package com.talbevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevia.android.activity.LoginActivity;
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
 * server, lets the splash countdown run, follows each screen to the next, opens the five main tabs
 * and saves a PNG of each screen under target/screens/. Not part of the test suite (its name
 * matches no test pattern).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestCase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is the one the package declares for its launcher entry, so the test
        // starts where a user would.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The first launch stores the advert, the second shows it.
        SplashActivity first = launch(SplashActivity.class, launcher);
        countdown(first);
        // Taken now, so the intent for the following screen comes from the first launch; the
        // second splash's start is only peeked at by countdown and is left unread.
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
        save(home, "3-tab-mall");
        ListView mall = (ListView) home.findViewById(R.id.list_view);
        // Jumps to the last row, so the next picture shows the end of the list.
        mall.setSelection(mall.getCount() - 1);
        save(home, "3-tab-mall-end");
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.segment_bar);
        String[] names = {"4-tab-brand", "5-tab-article", "6-tab-appraisal"};
        // Children 1 to 3 of the segment bar pair with names[0] to names[2]; each click selects a
        // tab, and save then waits for that tab's requests.
        for (int i = 1; i <= 3; i++) {
            tabs.getChildAt(i).performClick();
            save(home, names[i - 1]);
        }
        // Logged out, the profile tab opens login: log in with the seed user, then open the tab.
        tabs.getChildAt(4).performClick();
        LoginActivity login = launch(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edit_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        save(login, "7-login");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login reply before the tab is tapped again, so that the tap finds the user
        // logged in.
        idleRequests();
        tabs.getChildAt(4).performClick();
        save(home, "8-tab-profile");
    }

    /** The countdown reads the wall clock: runs the looper until the splash moves on. */
    private void countdown(Activity splash) throws Exception {
        waitUntil(() -> {
            // Each round advances the main looper's clock by 100 ms, so the 1000 rounds cover up
            // to 100 s of countdown; peek leaves the started intent in the queue for the caller.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
    }

    private void save(Activity activity, String name) throws Exception {
        idleRequests();
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view, laid out at the 360 by 640 dp set by the test
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under the working directory; mkdirs lets the first run create the folder.
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved " + file);
    }
}
