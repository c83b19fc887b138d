/*
 * Checks that logging out from settings ends the session both on the test server and locally, then
 * returns the user to the existing main screen on its mall tab. The session id is read before
 * logout so that its removal from the server's session map can be checked afterwards.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.widget.FragmentTabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings, log out. */
public class SettingActivityTest extends ShopperTestCase {

    @Test
    public void logOutEndsTheSessionAndReturnsToTheMallTab() throws Exception {
        logIn("13800000000", "123456");
        String sid = BaseApplication.getConfigManager().getSession().getSid();
        MainActivity main = openProfile();
        assertEquals("Tea Lover", text(main, R.id.txt_user));

        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = launch(SettingActivity.class, nextStarted(main, SettingActivity.class));
        setting.findViewById(R.id.btn_logout).performClick();
        idleRequests();
        // These checks come after idleRequests because the logout reply is what finishes the
        // screen and clears the local login state.
        assertTrue(setting.isFinishing());
        assertFalse(mServer.mSessions.containsKey(sid));
        assertFalse(BaseApplication.getConfigManager().isLogined());
        // Back to the mall tab, with no login screen or "Please log in" popping up on its own.
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted(setting, MainActivity.class);
        // Nothing is started from the main screen itself, which shows no login screen follows the
        // logout.
        assertNull(shadowOf(main).getNextStartedActivity());
        // These two flags make the intent reuse the main screen already on the stack, so the test
        // hands it to main by hand with onNewIntent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        main.onNewIntent(back);
        assertEquals(MainActivity.TAB_MALL, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
