/*
 * Walks through registration from the login screen. The code button first needs a phone number,
 * then the server issues a code and records it in mCodes. A wrong code is refused, and the right
 * one logs the new user in. Finally RESULT_OK is handed back to the login screen, which closes as
 * well.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register with a phone number and its SMS code. */
public class RegisterActivityTest extends ShopperTestCase {

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        Intent intent = nextStarted(login, RegisterActivity.class);
        RegisterActivity register = launch(RegisterActivity.class, intent);

        register.findViewById(R.id.btn_code).performClick();
        // With no phone typed, the code button shows phone_hint in an alert instead of asking the
        // server.
        assertEquals(register.getString(R.string.phone_hint),
                alertMessage());

        type(register, R.id.edit_phone, "13700000000");
        register.findViewById(R.id.btn_code).performClick();
        idleRequests();
        // The code the server issued is read from its record, so no SMS is needed.
        String code = mServer.mCodes.get("13700000000");
        // The code button is disabled once the code has been sent.
        assertFalse(register.findViewById(R.id.btn_code).isEnabled());

        // Appending "0" makes the code wrong, whatever its value.
        type(register, R.id.edit_code, code + "0");
        type(register, R.id.edit_password, "secret");
        register.findViewById(R.id.btn_register).performClick();
        idleRequests();
        assertEquals("Wrong verify code", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApplication.getConfigManager().isLogined());

        type(register, R.id.edit_code, code);
        register.findViewById(R.id.btn_register).performClick();
        idleRequests();
        assertTrue(BaseApplication.getConfigManager().isLogined());
        // On the server, the session id the app stored maps to the new user's uid, and that user's
        // mobile is the number typed.
        String uid = mServer.mSessions.get(BaseApplication.getConfigManager().getSession().getSid());
        assertEquals("13700000000", mServer.mUsers.get(uid).getString("mobile"));
        assertTrue(register.isFinishing());
        // The login screen started registration, so the RESULT_OK it gets back closes the login
        // screen too.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
