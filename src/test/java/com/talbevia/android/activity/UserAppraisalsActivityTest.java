/*
 * Checks the user's own appraisal list. It is empty at first, with a button that opens the main
 * screen on the appraisal tab. It then shows one appraisal owned by the seed user, which can be
 * liked, replied to and deleted through the row's operate popup. The list is filtered to the user,
 * so a copy of a seeded appraisal under the user's uid is what makes a row appear.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My appraisals only, with like, reply and delete; when empty, "look at" opens the feed tab. */
public class UserAppraisalsActivityTest extends ShopperTestCase {

    @Test
    public void listsOnlyMineWithLikeReplyAndDelete() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAppraisalsActivity.class);
        // The seeded appraisals belong to others, so the list starts empty.
        UserAppraisalsActivity empty = launch(UserAppraisalsActivity.class, intent);
        assertVisible(true, empty.findViewById(R.id.layout_empty));
        empty.findViewById(R.id.btn_lookat).performClick();
        // The default of 0 means a missing extra would pass only if the tab constant were 0.
        assertEquals(MainActivity.TAB_APPRAISAL, nextStarted(empty, MainActivity.class).getIntExtra("index", 0));

        // Copies the first seeded appraisal through its JSON text, so changing id and uid leaves
        // the seed untouched.
        mServer.mAppraisals.add(new JSONObject(mServer.mAppraisals.get(0).toString()).put("id", "50").put("uid", "1"));
        // Relaunches with the same intent to load the list again.
        UserAppraisalsActivity mine = launch(UserAppraisalsActivity.class, intent);
        ListView list = (ListView) mine.findViewById(R.id.list_view);
        assertEquals(1, count(list));
        assertEquals("Is this pot old? Found it at a market.", text(row(list, 0), R.id.txt_desc));

        // row() is called again for each action so the click goes to the current child view.
        row(list, 0).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_like).performClick();
        idleRequests();
        // The server keeps likes as uid/appraisal-id strings.
        assertTrue(mServer.mPraises.contains("1/50"));

        row(list, 0).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment).performClick();
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        edit.setText("Mine too");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleRequests();
        ViewGroup comments = (ViewGroup) row(list, 0).findViewById(R.id.layout_comments);
        // The reply line joins the name and text with a full-width colon.
        assertEquals("Tea Lover：Mine too", ((TextView) comments.getChildAt(0)).getText().toString());

        clickAndConfirm(row(list, 0).findViewById(R.id.btn_delete));
        assertEquals(0, count(list));
        // Only the copy is deleted; the seeded appraisal remains.
        assertEquals(1, mServer.mAppraisals.size());
    }
}
