/*
 * Runs the shopper's order flows end to end against the test server held in mServer: cart edits,
 * checkout, payment, the orders list by status, order actions, tracking and top-up. Tests assert
 * both the screens and the server's records, so each step that sends a request idles the queue
 * before anything is read. pay is the shared payment path: it waits until the server has logged
 * the payment, marks it paid if asked, and then lets the app learn the outcome. The paid flags it
 * depends on are static and are reset after every test. shipped moves an order to paid and then
 * shipped through the server alone, and assertButtons reads the five order actions from a digit
 * string.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.talbevia.android.R;
import com.talbevia.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, checkout, pay, orders and detail, order actions, tracking, top-up. */
public class OrdersTest extends ShopperTestCase {

    /**
     * The order of the action buttons that assertButtons' digit strings follow: digit i stands for
     * BUTTONS[i].
     */
    private static final int[] BUTTONS = {R.id.btn_cancel, R.id.btn_buy, R.id.btn_express, R.id.btn_confirm, R.id.btn_delete};

    /**
     * The paid flags on PayTask and WXAPIFactory are static, so they are cleared after each test;
     * otherwise a later test would see its payments succeed.
     */
    @After
    public void unpaid() {
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    /** Pays on the screen; where paid, the server hears it before the app, as from the provider. */
    private void pay(Class<? extends Activity> type, Intent intent, int method, boolean paid) throws Exception {
        Activity pay = launch(type, intent);
        // The size of the payment log before the tap, so the new payment is the entry at this
        // index.
        int count = mServer.mPayments.size();
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // The request is sent off the test thread, so this polls every 10 ms until the server has
        // logged it; if no new entry ever arrives, it never returns.
        while (mServer.mPayments.size() == count) {
            Thread.sleep(10);
        }
        // Marking the payment paid before idling means the app's follow-up query already finds it
        // paid, as it would if the provider had told the server first.
        if (paid) {
            mServer.setPaid(mServer.mPayments.get(count).getString("pay_sn"));
        }
        idleRequests();
        // The btn_wechat path returns through WXPayEntryActivity, so its started intent is
        // launched to deliver the outcome.
        if (method == R.id.btn_wechat) {
            launch(WXPayEntryActivity.class, nextStarted(pay, WXPayEntryActivity.class));
        }
        // The pay screen closes itself once the outcome is known, and the last idle lets the
        // screens underneath reload.
        waitUntil(pay::isFinishing);
        idleRequests();
    }

    private OrderDetailActivity detail(JSONObject order) throws Exception {
        return launch(OrderDetailActivity.class, intent(OrderDetailActivity.class, "id", order.getString("order_id")));
    }

    /**
     * Sets the order paid and shipped on the server without the app, then returns the same object
     * so calls can be chained.
     */
    private JSONObject shipped(JSONObject order) throws Exception {
        mServer.setPaid(order.getString("order_sn"));
        mServer.ship(order.getString("order_id"));
        return order;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    /** Asserts which of cancel, pay, track, confirm and delete are shown, e.g. "11000". */
    private static void assertButtons(String shown, View parent) {
        // For example, "00110" shows track and confirm and hides cancel, pay and delete.
        for (int i = 0; i < BUTTONS.length; i++) {
            assertVisible(shown.charAt(i) == '1', parent.findViewById(BUTTONS[i]));
        }
    }

    /** Taps the status tab of the orders screen and answers its list once loaded. */
    private ListView tab(UserOrdersActivity orders, int index) throws Exception {
        ((ViewGroup) orders.findViewById(R.id.segment_bar)).getChildAt(index).performClick();
        idleRequests();
        // Each tab is a fragment whose "status" argument is its index as text. The first match
        // gives the list, and null means no such fragment has been added.
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (String.valueOf(index).equals(fragment.getArguments().getString("status"))) {
                return (ListView) fragment.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /**
     * Goods 1 costs 1180, since its one-item order totals ¥1180.00. The totals fit row 0 holding
     * two of an 880 goods: 1760 with row 0 checked, 2940 with everything checked, and 3820 once
     * row 0 goes up to three.
     */
    @Test
    public void cartSelectQuantityAndDeleteFollowTheServer() throws Exception {
        login();
        addCart("1", "2", "2");
        UserCartActivity cart = launch(UserCartActivity.class, intent(UserCartActivity.class, "", ""));
        View bottom = cart.findViewById(R.id.layout_bottom);
        row(list(cart), 0).findViewById(R.id.btn_check).performClick();
        assertEquals("Total: ¥1760.00", text(cart, R.id.txt_amount));
        bottom.findViewById(R.id.btn_check).performClick();
        assertEquals("Total: ¥2940.00", text(cart, R.id.txt_amount));

        cart.findViewById(R.id.btn_edit).performClick();
        row(list(cart), 0).findViewById(R.id.btn_add).performClick();
        idleRequests();
        // Row 0 is the server's second cart entry, so the quantity change reaches the server and
        // is not kept on screen only.
        assertEquals(3, mServer.mCarts.get(1).getInt("cart_number"));
        assertEquals("Total: ¥3820.00", text(cart, R.id.txt_amount));
        // Deleting row 1 leaves one entry, and settlement then carries that entry's cart_id as
        // ids.
        clickAndConfirm(row(list(cart), 1).findViewById(R.id.btn_delete));
        assertEquals(1, mServer.mCarts.size());

        bottom.findViewById(R.id.btn_settlement).performClick();
        Intent settle = nextStarted(cart, OrderConfirmActivity.class);
        assertEquals(mServer.mCarts.get(0).getString("cart_id"), settle.getStringExtra("ids"));
        assertTrue(settle.getBooleanExtra("is_cart", false));
        // The bottom bar's delete removes every remaining entry, after which the empty layout
        // appears.
        clickAndConfirm(bottom.findViewById(R.id.btn_delete));
        assertTrue(mServer.mCarts.isEmpty());
        assertVisible(true, cart.findViewById(R.id.layout_empty));
    }

    /**
     * After a row delete, the rows leave edit mode along with the bar: the edit button comes back
     * and the rows show their view layout.
     */
    @Test
    public void cartRowsLeaveEditModeWithTheBarAfterADelete() throws Exception {
        login();
        addCart("1", "2");
        UserCartActivity cart = launch(UserCartActivity.class, intent(UserCartActivity.class, "", ""));
        cart.findViewById(R.id.btn_edit).performClick();
        clickAndConfirm(row(list(cart), 1).findViewById(R.id.btn_delete));
        assertVisible(true, cart.findViewById(R.id.btn_edit));
        assertVisible(true, row(list(cart), 0).findViewById(R.id.layout_view));
        assertVisible(false, row(list(cart), 0).findViewById(R.id.layout_edit));
    }

    /**
     * The dialog is opened on goods 1's row, then a broadcast reload adds goods 2 before the
     * confirm. Goods 1 is still the one deleted, so the dialog keeps its own cart entry and not a
     * row position.
     */
    @Test
    public void cartDeleteTakesTheRowItsDialogOpenedOnThoughAReloadMovedIt() throws Exception {
        login();
        addCart("1");
        UserCartActivity cart = launch(UserCartActivity.class, intent(UserCartActivity.class, "", ""));
        row(list(cart), 0).findViewById(R.id.btn_delete).performClick();
        addCart("2");
        cart.sendBroadcast(new Intent("com.talbevia.android.UPDATE_CART"));
        idleRequests();
        confirm();
        assertEquals(1, mServer.mCarts.size());
        assertEquals("2", mServer.mCarts.get(0).getString("goods_id"));
    }

    @Test
    public void cartCheckoutTakesTheChosenAddressShippingAndMessage() throws Exception {
        login();
        addCart("1", "1");
        // A second, non-default address is copied from the first, so the picker has two rows; row
        // 1 is the copy.
        mServer.mAddresses.add(new JSONObject(mServer.mAddresses.get(0).toString())
                .put("address_id", "2").put("consignee", "Aunt Li").put("is_default", false));
        OrderConfirmActivity confirm = launch(OrderConfirmActivity.class, intent(OrderConfirmActivity.class,
                "ids", mServer.mCarts.get(0).getString("cart_id")).putExtra("is_cart", true));
        // Two of goods 1 at 1180 each give 2360.
        assertEquals("Total: ¥2360.00", text(confirm, R.id.txt_amount));
        // Row 0 of the confirm list is the address row; row 4 holds the shipping and message
        // buttons.
        row(list(confirm), 0).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        AddressSelectActivity select = launch(AddressSelectActivity.class, pick);
        list(select).performItemClick(row(list(select), 1), 1, 1);
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        row(list(confirm), 4).findViewById(R.id.btn_express).performClick();
        // Item 1 of the shipping dialog is the choice the order stores as shipping_name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        row(list(confirm), 4).findViewById(R.id.btn_message).performClick();
        EditText message = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        // The spaces around the message are trimmed before it is sent, as the stored message
        // shows.
        message.setText(" Gift wrap ");
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        confirm.findViewById(R.id.btn_confirm).performClick();
        idleRequests();
        JSONObject order = mServer.mOrders.get(0);
        assertEquals("Aunt Li", order.getJSONObject("address").getString("consignee"));
        assertEquals("EMS", order.getString("shipping_name"));
        assertEquals("Gift wrap", order.getString("message"));
        // The order took two from goods 1's stock of ten, and the cart entries were cleared.
        assertEquals(8, mServer.mGoods.get("1").getInt("goods_number"));
        assertTrue(mServer.mCarts.isEmpty());
        assertEquals(order.getString("order_id"), nextStarted(confirm, OrderDetailActivity.class).getStringExtra("id"));
    }

    /**
     * With no address, the screen shows the create_address alert and the server receives no order.
     */
    @Test
    public void buyNowWithoutAnAddressIsStoppedByTheScreen() throws Exception {
        login();
        mServer.mAddresses.clear();
        OrderConfirmActivity confirm = launch(OrderConfirmActivity.class, intent(OrderConfirmActivity.class, "ids", "3"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        idleRequests();
        assertEquals(confirm.getString(R.string.create_address),
                alertMessage());
        assertTrue(mServer.mOrders.isEmpty());
    }

    /**
     * Two unpaid attempts leave the order "To pay". Only a btn_wechat payment that the server
     * hears as paid moves it to "To ship".
     */
    @Test
    public void unpaidLeavesTheOrderToPayPaidMovesItToShip() throws Exception {
        login();
        JSONObject order = placeOrder("1");
        OrderDetailActivity detail = detail(order);
        detail.findViewById(R.id.btn_buy).performClick();
        Intent intent = nextStarted(detail, OrderPayActivity.class);
        // The amount extra is the order total already formatted, here goods 1 at 1180.
        assertEquals("¥1180.00", intent.getStringExtra("amount"));
        pay(OrderPayActivity.class, intent, R.id.btn_alipay, false);
        pay(OrderPayActivity.class, intent, R.id.btn_wechat, false);
        assertEquals("To pay", text(detail, R.id.txt_status));

        WXAPIFactory.setPaid(true);
        pay(OrderPayActivity.class, intent, R.id.btn_wechat, true);
        assertEquals("To ship", text(detail, R.id.txt_status));
    }

    /**
     * " 50 " is read as 50. The unpaid attempts leave the balance at 100, and the paid one raises
     * it to 150 on both the server and the screen.
     */
    @Test
    public void unpaidTopUpLeavesTheBalancePaidRaisesIt() throws Exception {
        login();
        UserBalanceActivity balance = launch(UserBalanceActivity.class, intent(UserBalanceActivity.class, "", ""));
        balance.findViewById(R.id.btn_charge).performClick();
        ChargeAmountActivity amount = launch(ChargeAmountActivity.class, nextStarted(balance, ChargeAmountActivity.class));
        ((EditText) amount.findViewById(R.id.edit_amount)).setText(" 50 ");
        amount.findViewById(R.id.btn_charge).performClick();
        Intent intent = nextStarted(amount, ChargePayActivity.class);
        pay(ChargePayActivity.class, intent, R.id.btn_alipay, false);
        pay(ChargePayActivity.class, intent, R.id.btn_wechat, false);
        assertEquals("¥100.00", text(balance, R.id.txt_body));

        PayTask.setPaid(true);
        pay(ChargePayActivity.class, intent, R.id.btn_alipay, true);
        assertEquals(150, mServer.mUsers.get("1").getDouble("user_money"), 0);
        assertEquals("¥150.00", text(balance, R.id.txt_body));
    }

    @Test
    public void ordersTabsListByStatusAndARowOpensItsDetail() throws Exception {
        login();
        placeOrder("5");
        placeOrder("1");
        // Four orders: goods 5 and goods 1 unpaid, goods 2 paid, and goods 3 shipped.
        mServer.setPaid(placeOrder("2").getString("order_sn"));
        JSONObject shipped = shipped(placeOrder("3"));
        UserOrdersActivity orders = launch(UserOrdersActivity.class,
                intent(UserOrdersActivity.class, "", "").putExtra("index", 2));
        // The screen opens on tab 2, whose only row offers cancel and pay. Tabs 1 to 4 each hold
        // one order, and tab 0 holds all four.
        assertButtons("11000", row(tab(orders, 2), 0));
        for (int i = 1; i < 5; i++) {
            assertEquals(1, count(tab(orders, i)));
        }
        ListView list = tab(orders, 0);
        assertEquals(4, count(list));
        // Row 0 is the last order placed, the shipped one, which offers track and confirm. Row 1,
        // the paid order, hides its whole action bar, and row 3, the first order placed, offers
        // cancel only.
        assertButtons("00110", row(list, 0));
        assertVisible(false, row(list, 1).findViewById(R.id.layout_operate));
        assertButtons("10000", row(list, 3));

        // Tapping row 0 opens its detail screen, whose bottom bar offers the same actions.
        list.performItemClick(row(list, 0), 0, 0);
        OrderDetailActivity detail = launch(OrderDetailActivity.class, nextStarted(orders, OrderDetailActivity.class));
        assertEquals("Order no.: " + shipped.getString("order_sn"), text(detail, R.id.txt_number));
        assertEquals("To receive", text(detail, R.id.txt_status));
        assertButtons("00110", detail.findViewById(R.id.layout_bottom));
    }

    @Test
    public void cancelConfirmAndDeleteAreAcceptedOnlyInTheirStates() throws Exception {
        login();
        JSONObject paidMeanwhile = placeOrder("2");
        JSONObject order = placeOrder("1");
        UserOrdersActivity orders = launch(UserOrdersActivity.class, intent(UserOrdersActivity.class, "", ""));
        ListView list = tab(orders, 0);
        // The list was loaded while this order was unpaid, so its row still offers cancel. The
        // server refuses the cancel with a toast and keeps the order's status at "3".
        mServer.setPaid(paidMeanwhile.getString("order_sn"));
        clickAndConfirm(row(list, 1).findViewById(R.id.btn_cancel));
        assertEquals("This order can't be cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("3", paidMeanwhile.getString("order_status"));

        // Cancelling the unpaid order returns its one goods to stock, back to 10, and leaves
        // delete as the only action.
        clickAndConfirm(row(list, 0).findViewById(R.id.btn_cancel));
        assertEquals("6", order.getString("order_status"));
        assertEquals(10, mServer.mGoods.get("1").getInt("goods_number"));
        assertButtons("00001", row(list, 0));
        clickAndConfirm(row(list, 0).findViewById(R.id.btn_delete));
        assertTrue(order.getBoolean("deleted"));

        mServer.ship(paidMeanwhile.getString("order_id"));
        OrderDetailActivity detail = detail(paidMeanwhile);
        clickAndConfirm(detail.findViewById(R.id.btn_confirm));
        // Confirming receipt of the shipped order adds its 880 total to the user's 50 rank points.
        assertEquals(50 + 880, mServer.mUsers.get("1").getInt("rank_points"));
        assertEquals("Finished", text(detail, R.id.txt_status));
        clickAndConfirm(detail.findViewById(R.id.btn_delete));
        assertTrue(paidMeanwhile.getBoolean("deleted"));
        // Deleting from the detail screen closes it, and the orders list loaded earlier ends up
        // empty as well.
        assertTrue(detail.isFinishing());
        // The screen's own reload of the deleted order is still answered: no "Not found" after it.
        assertEquals("Order deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(list));
    }

    @Test
    public void trackingShowsTheServersRecords() throws Exception {
        login();
        JSONObject order = shipped(placeOrder("1"));
        // Adds a record to the server's order, so the tracking screen lists it in row 0, above the
        // pickup record the shipped order started with.
        order.getJSONArray("data").put(new JSONObject().put("time", "2030-01-02 10:00").put("context", "In Wuxi"));
        OrderDetailActivity detail = detail(order);
        detail.findViewById(R.id.btn_express).performClick();
        OrderExpressActivity express = launch(OrderExpressActivity.class, nextStarted(detail, OrderExpressActivity.class));
        assertEquals("SF Express", text(express, R.id.txt_name));
        assertEquals("In Wuxi", text(row(list(express), 0), android.R.id.text1));
        assertEquals("Picked up by SF Express", text(row(list(express), 1), android.R.id.text1));
    }
}
