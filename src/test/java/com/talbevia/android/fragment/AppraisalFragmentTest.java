/*
 * Drives the appraisal tab of MainActivity against the server in mServer. The first test checks
 * the login gate for adding and operating on rows, then likes, comments on and deletes appraisals
 * as uid 1. The second test checks that a delete confirmed after a reload removes the appraisal
 * the dialog was opened for. Every step that sends a request is followed by idleRequests before
 * its result is checked.
 */
package com.talbevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.LoginActivity;
import com.talbevia.android.activity.MainActivity;
import com.talbevia.android.activity.ShopperTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Like, reply to and delete appraisals in the feed; logged out, login opens instead. */
public class AppraisalFragmentTest extends ShopperTestCase {

    @Test
    public void likeReplyAndDeleteOwnAfterTheLoginGate() throws Exception {
        // A copy of the seeded appraisal, with id 50 and owned by uid 1 (the uid this login gets),
        // lists first as row 0; the seed with id 1 becomes row 1.
        mServer.mAppraisals.add(new JSONObject(mServer.mAppraisals.get(0).toString()).put("id", "50").put("uid", "1"));
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_APPRAISAL).performClick();
        idleRequests();
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // While logged out, delete is hidden on every row, even the user's own.
        assertVisible(false, row(list, 0).findViewById(R.id.btn_delete));
        main.findViewById(R.id.btn_add).performClick();
        // Adding while logged out starts login; this intent is only consumed, not launched.
        nextStarted(main, LoginActivity.class);
        row(list, 1).findViewById(R.id.btn_operate).performClick();
        // The operate button is gated the same way; this second login intent is the one actually
        // used.
        LoginActivity login = launch(LoginActivity.class, nextStarted(main, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        idleRequests();
        // After login, delete shows only on the row owned by uid 1.
        assertVisible(true, row(list, 0).findViewById(R.id.btn_delete));
        assertVisible(false, row(list, 1).findViewById(R.id.btn_delete));

        row(list, 1).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_like).performClick();
        idleRequests();
        // Both user and appraisal ids are 1 here, so this single entry is the like from user 1 on
        // the seeded appraisal.
        assertTrue(mServer.mPraises.contains("1/1"));

        row(list, 1).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) input.findViewById(R.id.edit_content);
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A comment of spaces only is refused: the input dialog stays open and nothing is sent.
        assertTrue(input.isShowing());
        edit.setText("Looks old to me");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleRequests();
        ViewGroup comments = (ViewGroup) row(list, 1).findViewById(R.id.layout_comments);
        // The new comment is appended as the last child, shown as nickname, a full-width colon,
        // then the content.
        assertEquals("Tea Lover：Looks old to me", ((TextView) comments.getChildAt(comments.getChildCount() - 1)).getText().toString());
        assertEquals("Looks old to me", mServer.mComments.get(mServer.mComments.size() - 1).getString("content"));

        clickAndConfirm(row(list, 0).findViewById(R.id.btn_delete));
        assertEquals(1, count(list));
        // Deleting row 0 (id 50) leaves one row, and the server keeps only the seed with id 1.
        assertEquals("1", mServer.mAppraisals.get(0).getString("id"));
        assertEquals(1, mServer.mAppraisals.size());
    }

    @Test
    public void deleteTakesTheRowItsDialogOpenedOnThoughAReloadMovedIt() throws Exception {
        JSONObject seed = mServer.mAppraisals.get(0);
        mServer.mAppraisals.add(new JSONObject(seed.toString()).put("id", "50").put("uid", "1"));
        login();
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_APPRAISAL).performClick();
        idleRequests();
        // Opens the delete confirmation for row 0 (id 50) but does not confirm it yet.
        row((ListView) main.findViewById(R.id.list_view), 0).findViewById(R.id.btn_delete).performClick();

        mServer.mAppraisals.add(new JSONObject(seed.toString()).put("id", "51").put("uid", "1"));
        // Appraisal 51 is added on the server and the update broadcast reloads the feed, so the
        // rows shift while the dialog is still open.
        main.sendBroadcast(new Intent("com.talbevia.android.UPDATE_APPRAISAL"));
        idleRequests();
        confirm();
        assertEquals(2, mServer.mAppraisals.size());
        // The confirm must remove id 50, the row the dialog opened on, so the server keeps the
        // seed and 51.
        assertEquals("51", mServer.mAppraisals.get(1).getString("id"));
    }
}
