package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;

import org.junit.Test;

/** J06: settings, log out. */
public class SettingActivityTest extends ShopperTestCase {

    @Test
    public void logOutEndsTheSessionAndTheProfileTabAsksForLoginAgain() throws Exception {
        logIn("13800000000", "123456");
        String sid = BaseApplication.getConfigManager().getSession().getSid();
        MainActivity main = openProfile();
        assertEquals("Tea Lover", text(main, R.id.txt_user));

        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = launch(SettingActivity.class, nextStarted(main, SettingActivity.class));
        setting.findViewById(R.id.btn_logout).performClick();
        idleRequests();
        assertTrue(setting.isFinishing());
        assertFalse(mServer.mSessions.containsKey(sid));
        assertFalse(BaseApplication.getConfigManager().isLogined());
        nextStarted(main, LoginActivity.class);
    }
}
