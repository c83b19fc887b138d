package com.talbevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;

import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: typing, logging in through the login screen, the profile tab. */
public abstract class AccountTestBase extends ShopTestCase {

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected <T extends Activity> T open(Class<T> type) throws Exception {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected LoginActivity logIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_account, phone);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
        idleRequests();
        return login;
    }

    /** Opens the main screen and taps the profile tab, which loads the user. */
    protected MainActivity openProfile() throws Exception {
        MainActivity main = open(MainActivity.class);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.segment_bar);
        bar.getChildAt(MainActivity.TAB_PROFILE).performClick();
        idleRequests();
        return main;
    }
}
