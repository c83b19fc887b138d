/*
 * Exercises the address book against the test server's address list: adding through the publish
 * form and a three-level region picker, editing, making an address the default and deleting the
 * default. The form checks fields in order (recipient, location, address) and reports the first
 * gap in an alert. The picker chain is simulated by launching each regions screen from the intent
 * the previous one started, then passing results back from the deepest picker to the form. The
 * same list screen is kept through all steps, so its adapter is expected to refresh after each
 * change.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;

import org.json.JSONObject;
import org.junit.Test;

/** Add an address through the region picker, edit it, set the default, delete one. */
public class UserAddressesActivityTest extends ShopperTestCase {

    /**
     * Builds the row fresh from the adapter rather than reading a laid-out child, so it reflects
     * the current data without a layout pass.
     */
    private String rowBody(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_body)).getText().toString();
    }

    /** Clicks a row of the screen's list and returns the intent of the screen it starts. */
    private Intent clickRow(Activity activity, int position, Class<?> next) {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // With next null nothing is expected to start, as for the last picker, which only sets a
        // result.
        return next == null ? null : nextStarted(activity, next);
    }

    @Test
    public void addEditSetDefaultAndDeleteAddresses() throws Exception {
        logIn("13800000000", "123456");
        UserAddressesActivity addresses = open(UserAddressesActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.list_view);
        // Adapter count minus one leaves out the extra row; the seed user starts with one address.
        assertEquals(1, list.getAdapter().getCount() - 1);

        addresses.findViewById(R.id.btn_add).performClick();
        AddressPublishActivity publish = launch(AddressPublishActivity.class,
                nextStarted(addresses, AddressPublishActivity.class));
        publish.findViewById(R.id.btn_complete).performClick();
        assertEquals(publish.getString(R.string.recipient_hint), alertMessage());
        type(publish, R.id.edit_recipient, "Clay Friend");
        type(publish, R.id.edit_phone, "13900000000");
        publish.findViewById(R.id.btn_complete).performClick();
        assertEquals(publish.getString(R.string.location_hint), alertMessage());

        // Province, city and district: each picker screen hands its pick back up the chain.
        publish.findViewById(R.id.btn_location).performClick();
        // picks[i] is the intent that started picker i; picks[3] stays null because the district
        // picker starts nothing.
        Intent[] picks = {nextStarted(publish, RegionsActivity.class), null, null, null};
        Activity[] pickers = new Activity[3];
        for (int i = 0; i < 3; i++) {
            pickers[i] = launch(RegionsActivity.class, picks[i]);
            // Row 1 is picked in the first picker and row 0 in the next two; the first two pickers
            // start the next picker, the last only returns.
            picks[i + 1] = clickRow(pickers[i], i == 0 ? 1 : 0, i < 2 ? RegionsActivity.class : null);
        }
        // Results go back from district to city to province to the form, each delivered to the
        // screen that started that picker, with the intent that started it.
        for (int i = 2; i >= 0; i--) {
            // Picker 0 was started by the form, so its result goes to publish.
            shadowOf(i > 0 ? pickers[i - 1] : publish).receiveResult(picks[i], Activity.RESULT_OK,
                    shadowOf(pickers[i]).getResultIntent());
        }
        assertEquals("Zhejiang Hangzhou Xihu", text(publish, R.id.txt_location));
        publish.findViewById(R.id.btn_complete).performClick();
        assertEquals(publish.getString(R.string.address_hint), alertMessage());
        type(publish, R.id.edit_address, "2 Lake Road");
        publish.findViewById(R.id.btn_complete).performClick();
        idleRequests();
        // Index 1 is the new address, after the seeded one at index 0.
        JSONObject added = mServer.mAddresses.get(1);
        assertEquals("Clay Friend", added.getString("consignee"));
        assertEquals(20101, added.getInt("district"));
        // A new address does not become the default while another one is the default.
        assertFalse(added.getBoolean("is_default"));
        assertEquals(2, list.getAdapter().getCount() - 1);

        // Edit the new address (listed after the default one).
        AddressDetailActivity detail = launch(AddressDetailActivity.class,
                clickRow(addresses, 1, AddressDetailActivity.class));
        detail.findViewById(R.id.btn_modify).performClick();
        AddressPublishActivity edit = launch(AddressPublishActivity.class,
                nextStarted(detail, AddressPublishActivity.class));
        type(edit, R.id.edit_address, "3 Lake Road");
        edit.findViewById(R.id.btn_complete).performClick();
        idleRequests();
        // added is the server's stored object, so this check relies on the server updating it in
        // place.
        assertEquals("3 Lake Road", added.getString("address"));

        detail = launch(AddressDetailActivity.class, clickRow(addresses, 1, AddressDetailActivity.class));
        detail.findViewById(R.id.btn_default).performClick();
        idleRequests();
        assertTrue(added.getBoolean("is_default"));
        assertFalse(mServer.mAddresses.get(0).getBoolean("is_default"));
        // The default address is listed first, so the edited one is now row 0.
        assertEquals("[Default] Zhejiang Hangzhou Xihu 3 Lake Road", rowBody(list, 0));

        // Deleting the default address (asked first) makes the other one the default.
        detail = launch(AddressDetailActivity.class, clickRow(addresses, 0, AddressDetailActivity.class));
        detail.findViewById(R.id.btn_delete).performClick();
        assertEquals(detail.getString(R.string.ask_delete_address), alertMessage());
        // The delete runs only after the confirm dialog is accepted, and confirm waits for the
        // reply.
        confirm();
        assertEquals(1, mServer.mAddresses.size());
        // The server makes the remaining address the default.
        assertTrue(mServer.mAddresses.get(0).getBoolean("is_default"));
        assertEquals("[Default] Jiangsu Wuxi Yixing 1 Pottery Road", rowBody(list, 0));
    }
}
