/*
 * Covers the comment composer, which takes its target from whichever of the extras article_id,
 * spare_id or special_id it was started with; setUp logs in before each test. The first test
 * submits one comment per target kind and reads that target's comment list back from the server.
 * The second checks that the submit button tracks whether the draft is empty, and that blank text
 * is refused by the server. It also checks that touching the background asks before discarding a
 * non-empty draft but closes at once when the draft is empty.
 */
package com.galnera.yd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubmitCommentActivity2Test {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    private static SubmitCommentActivity2 open(String extra, String id) {
        return Robolectric.buildActivity(SubmitCommentActivity2.class, new Intent().putExtra(extra, id)).setup().get();
    }

    private static void touchBackground(Activity a) {
        // A single ACTION_UP sent to the background view is enough to start the discard check.
        a.findViewById(R.id.background).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void submitsForArticleSpareAndSpecialAndTheNextLoadHasIt() {
        // Each row holds the extra name, the target id, and the item_type the server uses for that
        // kind when listing comments.
        String[][] kinds = {{"article_id", "101", "doc"}, {"spare_id", "401", "short_essay"},
                {"special_id", "301", "special"}};
        for (String[] k : kinds) {
            SubmitCommentActivity2 a = open(k[0], k[1]);
            ((EditText) a.findViewById(R.id.edit)).setText("nice-" + k[2]);
            a.findViewById(R.id.submit_button).performClick();
            // The screen finishes with RESULT_OK once the server accepts the comment, so
            // isFinishing marks the reply's arrival.
            TestSupport.waitUntil(a::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
            String next = TestSupport.post("action", "act=comment_lists&item_type=" + k[2] + "&item_id=" + k[1]);
            // The comment text includes the kind, so each pass finds its own comment and not one
            // posted by an earlier pass.
            assertTrue(next, next.contains("\"content\":\"nice-" + k[2] + "\""));
        }
    }

    @Test
    public void emptyDraftKeepsSubmitOffBlankIsRefusedAndDiscardAsksFirst() {
        SubmitCommentActivity2 a = open("article_id", "101");
        View submit = a.findViewById(R.id.submit_button);
        EditText edit = (EditText) a.findViewById(R.id.edit);
        assertFalse(submit.isEnabled());
        edit.setText("x");
        assertTrue(submit.isEnabled());
        edit.setText("");
        assertFalse(submit.isEnabled());

        // blank text enables the button; the server refuses it and the screen stays
        edit.setText("  ");
        submit.performClick();
        TestSupport.waitForToast("评论内容不能为空");
        assertFalse(a.isFinishing());

        touchBackground(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("评论还没有发送，确定放弃吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets anything the button posted run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals("  ", edit.getText().toString());
        touchBackground(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        SubmitCommentActivity2 empty = open("spare_id", "401");
        touchBackground(empty);
        // With an empty draft the screen closes straight away, with no dialog to answer.
        assertTrue(empty.isFinishing());
    }
}
