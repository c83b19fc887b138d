/*
 * Covers the comment screen for goods (type "1") and articles (type "2"). The first test checks a
 * list longer than one page, its second page, and an article with no comments. The second test
 * posts a comment through the publish dialog, past a login gate and an empty-text check.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comments of a goods or an article, post a comment. */
public class CommentActivityTest extends ShopperTestCase {

    private CommentActivity open(String type, String id) throws Exception {
        return launch(CommentActivity.class, intent(CommentActivity.class, "type", type).putExtra("id", id));
    }

    @Test
    public void commentsOfAGoodsAndOfAnArticleWithASecondPage() throws Exception {
        // Eleven added comments on goods 1 go past one page, so load-more has something to fetch.
        // "Note 11" is expected at the top.
        for (int i = 1; i <= 11; i++) {
            mServer.mComments.add(new JSONObject().put("comment_id", "c" + i).put("comment_type", "1").put("uid", "1")
                    .put("related_id", "1").put("content", "Note " + i).put("add_time", "2024-06-01 09:00:00"));
        }
        CommentActivity goods = open("1", "1");
        ListView list = (ListView) goods.findViewById(R.id.list_view);
        assertEquals("Note 11", text(row(list, 0), R.id.txt_body));
        // One item beyond the comments is subtracted from the count, which leaves a first page of
        // ten.
        assertEquals(10, list.getCount() - 1);
        goods.findViewById(R.id.load_more_text_view).performClick();
        idleRequests();
        // The second page brings the total to 12: the eleven added comments plus one that was
        // already in the server data.
        assertEquals(12, list.getCount() - 1);
        assertEquals("Pours very well.", text(row(list, 11), R.id.txt_body));

        CommentActivity article = open("2", "1");
        assertEquals("See you at the fair.", text(row((ListView) article.findViewById(R.id.list_view), 0), R.id.txt_body));
        // Article 2 has no comments, so the empty layout is shown.
        assertVisible(true, open("2", "2").findViewById(R.id.layout_empty));
    }

    @Test
    public void postACommentPastTheLoginGateAndTheEmptyCheck() throws Exception {
        CommentActivity activity = open("2", "1");
        activity.findViewById(R.id.btn_publish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = (EditText) dialog.findViewById(R.id.edit_content);
        content.setText("Lovely fair");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Submitting while logged out starts login and keeps the dialog open with its text.
        nextStarted(activity, LoginActivity.class);
        assertTrue(dialog.isShowing());

        login();
        // Content made only of spaces counts as empty, so it is refused with the comment hint and
        // the dialog stays open.
        content.setText("   ");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.comment_hint),
                alertMessage());
        assertTrue(dialog.isShowing());

        content.setText("Lovely fair");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The dialog closes as soon as a valid submit is made, before the request is idled.
        assertFalse(dialog.isShowing());
        idleRequests();
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        // In this test the posted comment is the fourth entry on the server.
        assertEquals("Lovely fair", mServer.mComments.get(3).getString("content"));
        // The list reloads on the comment broadcast, newest first.
        assertEquals("Lovely fair", text(row((ListView) activity.findViewById(R.id.list_view), 0), R.id.txt_body));
    }
}
