/*
 * Builds MainActivity through a Robolectric controller so that a new intent can be delivered
 * later. The test checks tab switching and the profile tab's login gate, which leaves the current
 * tab in place. It also checks that an "index" extra in a new intent selects tab 3, and that it
 * takes two back presses to leave.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;
import com.talbevia.android.widget.FragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Switching tabs, the login gate of the profile tab, coming back to a tab, leaving. */
public class MainActivityTest extends ShopTestCase {

    @Test
    public void tabsSwitchProfileNeedsLoginAndTwoBackPressesLeave() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.segment_bar);
        assertEquals(0, tabHost.getCurrentTab());

        tabs.getChildAt(1).performClick();
        idleRequests();
        assertEquals(1, tabHost.getCurrentTab());
        assertTrue(tabs.getChildAt(1).isSelected());

        tabs.getChildAt(4).performClick();
        nextStarted(main, LoginActivity.class);
        // While logged out, the profile tab neither switches the host nor shows as selected, so
        // tab 1 stays current.
        assertEquals(1, tabHost.getCurrentTab());
        assertFalse(tabs.getChildAt(4).isSelected());

        // The new intent reaches the running activity, and its "index" extra of 3 switches the tab
        // host to tab 3.
        controller.newIntent(new Intent(intent).putExtra("index", 3));
        assertEquals(3, tabHost.getCurrentTab());

        back(main);
        // The first back press only shows the exit tip and keeps the activity running.
        assertEquals(main.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Each back press sends a key-down followed by a key-up, as a real press does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
