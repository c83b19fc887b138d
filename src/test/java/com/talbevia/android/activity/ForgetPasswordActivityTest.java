/*
 * Resets user 1's password through the login screen's forget link. A code is requested for the
 * phone, read from the server's code record, and typed back along with a new password. Afterwards
 * the old password is refused and the new one logs in.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbevia.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with an SMS code, then log in with it. */
public class ForgetPasswordActivityTest extends ShopperTestCase {

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_forget).performClick();
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class,
                nextStarted(login, ForgetPasswordActivity.class));
        type(forget, R.id.edit_phone, "13800000000");
        forget.findViewById(R.id.btn_code).performClick();
        idleRequests();
        // The code exists only after the request step above, so the order of these steps matters.
        type(forget, R.id.edit_code, mServer.mCodes.get("13800000000"));
        type(forget, R.id.edit_password, "654321");
        forget.findViewById(R.id.btn_reset).performClick();
        idleRequests();
        assertTrue(forget.isFinishing());
        assertEquals("654321", mServer.mUsers.get("1").getString("password"));

        // A refused login leaves the screen open and toasts the server's message.
        assertFalse(logIn("13800000000", "123456").isFinishing());
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertTrue(logIn("13800000000", "654321").isFinishing());
    }
}
