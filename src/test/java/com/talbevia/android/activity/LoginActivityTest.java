/*
 * Starts from the main screen, where tapping the profile tab while logged out starts login. The
 * login screen refuses a blank account and then a missing password with alerts. A wrong password
 * shows the server's message and leaves the user logged out. The right password finishes the
 * screen and saves a session that the server maps to user 1. Tapping the profile tab again then
 * selects it and shows the user's name.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the profile tab: the screen's own checks, a refused password, success. */
public class LoginActivityTest extends ShopperTestCase {

    @Test
    public void loginChecksFieldsShowsServerMessageAndThenTheProfileShowsTheUser() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.segment_bar);
        tabs.getChildAt(4).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted(main, LoginActivity.class));

        EditText account = (EditText) login.findViewById(R.id.edit_account);
        EditText password = (EditText) login.findViewById(R.id.edit_password);
        // An account of only spaces counts as empty, so the account hint appears.
        account.setText("  ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.account_hint), alertMessage());
        account.setText("13800000000");
        login.findViewById(R.id.btn_login).performClick();
        // Once an account is present, the password is checked next.
        assertEquals(login.getString(R.string.password_hint), alertMessage());

        password.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        idleRequests();
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // After the refusal, the config manager must still report the user as logged out.
        assertFalse(BaseApplication.getConfigManager().isLogined());

        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        idleRequests();
        assertTrue(login.isFinishing());
        // The session id saved by the config manager must be one the server issued for user 1.
        assertEquals("1", mServer.mSessions.get(BaseApplication.getConfigManager().getSession().getSid()));

        tabs.getChildAt(4).performClick();
        idleRequests();
        // Once logged in, the profile tab becomes selectable and shows the user's name.
        assertTrue(tabs.getChildAt(4).isSelected());
        assertEquals("Tea Lover", ((TextView) main.findViewById(R.id.txt_user)).getText().toString());
    }
}
