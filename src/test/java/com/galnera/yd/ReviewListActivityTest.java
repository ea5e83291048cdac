/*
 * Robolectric tests of ReviewListActivity, the comment list for an article or a spare post, chosen
 * by which extra carries the id. They check paging once the list is scrolled to its end, and a row
 * opening CommentActivity with its replies. They also cover a spare comment without replies and an
 * article with no comments. The last test writes a comment, which first asks for log-in and then
 * makes the list reload. openRow taps a row's container and builds the CommentActivity it starts,
 * returning the container that holds the comment and its replies.
 */
package com.galnera.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewListActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * The extra's name picks the kind of post: the tests use "article_id" and "spare_id".
     */
    private static ReviewListActivity open(String extra, String id) {
        return Robolectric.buildActivity(ReviewListActivity.class, new Intent().putExtra(extra, id)).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row position's comment and opens the CommentActivity it starts; returns its comment container. */
    private static ViewGroup openRow(ReviewListActivity a, ListView list, int position) {
        // The row is built through the adapter, and its container is clicked, so the test uses the
        // row's own click handler.
        list.getAdapter().getView(position, null, list).findViewById(R.id.container).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        return (ViewGroup) c.findViewById(R.id.comment_container);
    }

    @Test
    public void articleCommentsPageAtTheEndAndARowOpensItsReplies() {
        // Six comments are added to article 101 before opening, so the list spans two pages: 10
        // rows first, 14 after paging.
        for (int i = 0; i < 6; i++) {
            TestSupport.post("action", "act=add_comment&token=tok-demo&item_type=doc&item_id=101&message=c" + i);
        }
        ReviewListActivity a = open("article_id", "101");
        ListView list = (ListView) a.findViewById(R.id.list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 10);
        // Selecting position 9 and idling lays the list out with its last row visible. An idle
        // scroll state is then sent straight to the list's scroll listener, as the end of a scroll
        // would send it.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(9, list.getLastVisiblePosition());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 14);

        // newest first: the six new ones, then 9, 8, 7, 6, 4 (one reply), 3 and the featured 2, 1
        View row = list.getAdapter().getView(10, null, list);
        // Counting from 0: the six new comments take 0 to 5, then 9, 8, 7 and 6 take 6 to 9, so
        // position 10 is comment 4 with its one reply.
        assertEquals("第二点能再详细说说吗", text(row, R.id.content));
        assertEquals("1", text(row, R.id.dianping_count));
        ViewGroup comment = openRow(a, list, 10);
        // Two children: the comment itself, then a reply block whose header gives the reply count.
        assertEquals(2, comment.getChildCount());
        assertEquals("第二点能再详细说说吗", text(comment.getChildAt(0), R.id.content));
        assertEquals("1条回复", text(comment.getChildAt(1), R.id.comment_header));
        assertEquals("下期详细讲", text(comment.getChildAt(1), R.id.content));
    }

    @Test
    public void spareCommentWithoutRepliesAndArticleWithoutComments() {
        ReviewListActivity spare = open("spare_id", "401");
        ListView list = (ListView) spare.findViewById(R.id.list);
        // Spare post 401 starts with two comments.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        ViewGroup comment = openRow(spare, list, 0);
        assertEquals("多少钱买的", text(comment.getChildAt(0), R.id.content));
        // With no replies, the second child is a plain TextView holding the no-replies text
        // instead of a reply block.
        assertEquals("暂无回复", ((TextView) comment.getChildAt(1)).getText().toString());

        ReviewListActivity empty = open("article_id", "102");
        // Article 102 has no comments, so the empty view shows and the adapter holds nothing.
        TestSupport.waitUntil(() -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());
    }

    /** The title bar's word opens the comment screen for the listed post; a sent comment then tops the list. */
    @Test
    public void writeCommentAsksLogInThenSendsAndTheListReloadsWithIt() {
        ReviewListActivity a = open("spare_id", "401");
        ListView list = (ListView) a.findViewById(R.id.list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        TextView write = (TextView) a.findViewById(R.id.right_text);
        assertEquals("写评论", write.getText().toString());
        // Logged out, the word starts LogInActivity. Logged in, it starts SubmitCommentActivity2
        // for a result, carrying the spare id.
        write.performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.logIn();
        write.performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SubmitCommentActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("401", intent.getStringExtra("spare_id"));
        SubmitCommentActivity2 submit = Robolectric.buildActivity(SubmitCommentActivity2.class, intent).setup().get();
        ((EditText) submit.findViewById(R.id.edit)).setText("刚下单");
        submit.findViewById(R.id.submit_button).performClick();
        TestSupport.waitUntil(submit::isFinishing);
        // Feeding RESULT_OK back makes the list reload from 2 to 3 rows with the new comment
        // first. The server also lists it under item_type short_essay for 401.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("刚下单", text(list.getAdapter().getView(0, null, list), R.id.content));
        assertTrue(TestSupport.post("action", "act=comment_lists&item_type=short_essay&item_id=401")
                .contains("\"content\":\"刚下单\""));
    }
}
