/*
 * Base for activity tests that need a logged-in user or shopping state. It sends login and
 * add-to-cart requests straight to the test server, drives the order confirm screen, and offers
 * helpers to read list rows, view texts and the latest dialog. Every step that triggers a request
 * is followed by idleRequests so replies are applied before the caller asserts.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.ShopTestCase;
import com.talbevia.android.request.AddCartRequest;
import com.talbevia.android.request.BaseRequest;
import com.talbevia.android.request.LoginRequest;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** Logs the seed user in, fills the cart and orders as the app does; reads lists and dialogs. */
public abstract class ShopperTestCase extends ShopTestCase {

    /**
     * Sends any request type with a listener that ignores every callback, then waits for the
     * reply.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(BaseRequest request, Class<?> listener) throws Exception {
        // The listener is a dynamic proxy of the given interface whose handler returns null for
        // every method, so its methods must return void or an object type; a primitive return
        // would throw when called.
        request.setListener((BaseRequest.OnFinishedListener) Proxy.newProxyInstance(
                listener.getClassLoader(), new Class<?>[] {listener}, (proxy, method, args) -> null));
        request.send(RuntimeEnvironment.getApplication());
        idleRequests();
    }

    /**
     * Logs in through the request alone, without the login screen, for tests that only need a
     * session.
     */
    protected void login() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setUsername("13800000000");
        request.setPassword("123456");
        send(request, LoginRequest.OnFinishedListener.class);
    }

    /**
     * Sends one request per id, each answered before the next; with no ids nothing is sent.
     */
    protected void addCart(String... goodsIds) throws Exception {
        for (String id : goodsIds) {
            AddCartRequest request = new AddCartRequest();
            request.setGoodsId(id);
            send(request, AddCartRequest.OnFinishedListener.class);
        }
    }

    /** Buys the goods now through the confirm screen; answers the order as the server keeps it. */
    protected JSONObject placeOrder(String goodsId) throws Exception {
        launch(OrderConfirmActivity.class, intent(OrderConfirmActivity.class, "ids", goodsId))
                .findViewById(R.id.btn_confirm).performClick();
        idleRequests();
        // The order the confirm screen just created is the last one the server stored; if none was
        // stored, size minus one is -1 and get throws.
        return mServer.mOrders.get(mServer.mOrders.size() - 1);
    }

    protected Intent intent(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** Lays the list out and answers its row at the adapter position. */
    protected View row(ListView list, int position) {
        // The list creates its row views only after measure and layout; with a fixed 720 by 4000
        // area, rows that do not fit get no child view and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // The child index adds the header count, so position 0 is the first data row; this holds
        // only while the list is scrolled to the top.
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    protected static int count(ListView list) {
        // Counts data rows only, e.g. 3 items plus one footer give getCount 4 and a result of 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static String text(Object root, int id) {
        // Accepts either an activity or a view as root; anything else fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Clicks the view and the confirm button of the dialog it opens, and waits for the reply. */
    protected void clickAndConfirm(View view) throws Exception {
        view.performClick();
        confirm();
    }

    /** Clicks the confirm button of the dialog last opened, and waits for the reply. */
    protected void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleRequests();
    }

    /** The message of the alert dialog shown last. */
    protected static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static void assertVisible(boolean visible, View view) {
        // Not visible means GONE here, so an INVISIBLE view fails the false case.
        assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected <T extends Activity> T open(Class<T> type) throws Exception {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected LoginActivity logIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_account, phone);
        type(login, R.id.edit_password, password);
        // Taps the real login button so the screen's own input checks and session storing run.
        login.findViewById(R.id.btn_login).performClick();
        idleRequests();
        return login;
    }

    /** Opens the main screen and taps the profile tab, which loads the user. */
    protected MainActivity openProfile() throws Exception {
        MainActivity main = open(MainActivity.class);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.segment_bar);
        // The bar's children are indexed by the main screen's tab constants.
        bar.getChildAt(MainActivity.TAB_PROFILE).performClick();
        idleRequests();
        return main;
    }
}
