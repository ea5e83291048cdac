/*
 * Exercises the detail screen of a short post, whose id is passed under the "discovery_item"
 * extra. Both tests go through open, which returns only once the detail row is visible, meaning
 * the loaded data has been applied. The logged-in test checks the rendered fields and toggles like
 * and follow, confirming each change on screen and on the server, then follows the comments link.
 * The logged-out test checks that a like leads to the login screen, that the image opens the
 * viewer with the post's photos, and that resuming reloads the comment count.
 */
package com.galnera.yd;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpareDetailActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Returns the controller rather than the activity so a test can later drive lifecycle steps
     * such as pause and resume.
     */
    private static ActivityController<SpareDetailActivity> open(String sid) {
        ActivityController<SpareDetailActivity> c = Robolectric.buildActivity(SpareDetailActivity.class,
                new Intent().putExtra("discovery_item", sid)).setup();
        View row = c.get().findViewById(R.id.spare_row);
        // The row stays hidden until the reply is applied, so its visibility is the signal that
        // later reads will see loaded data.
        TestSupport.waitUntil(() -> row.getVisibility() == View.VISIBLE);
        return c;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tapAndWait(View v, String toast) {
        // Clearing earlier toasts keeps waitForToast from matching a toast left by a previous tap
        // and returning before this tap's reply arrives.
        ShadowToast.reset();
        v.performClick();
        TestSupport.waitForToast(toast);
    }

    @Test
    public void showsPostLikesFollowsAndOpensComments() {
        TestSupport.logIn();
        SpareDetailActivity a = open("403").get();
        View row = a.findViewById(R.id.spare_row);
        assertEquals("蓝牙耳机", text(row, R.id.title));
        assertEquals("降噪效果不错", text(a.getWindow().getDecorView(), R.id.spare_description));
        assertEquals("查看全部评论（0）", text(a.getWindow().getDecorView(), R.id.spare_comments));
        assertEquals("11", text(row, R.id.like_count));

        tapAndWait(row.findViewById(R.id.like_layout), a.getString(R.string.like_success));
        assertEquals("12", text(row, R.id.like_count));
        // The server is asked for the post afresh, which proves the like was stored and not only
        // redrawn locally: 11 plus one like gives 12.
        assertTrue(TestSupport.post("short", "act=short_content&id=403").contains("\"like_num\":12"));
        tapAndWait(row.findViewById(R.id.like_layout), a.getString(R.string.unlike_success));
        assertEquals("11", text(row, R.id.like_count));

        assertEquals("已关注", text(row, R.id.follow_count)); // demo follows allen
        tapAndWait(row.findViewById(R.id.follow_layout), a.getString(R.string.cancel_success));
        assertEquals("关注", text(row, R.id.follow_count)); // the row redrawn
        // A second removal of the follow on user 3, sent straight to the server, must be refused,
        // which proves the tap already removed it.
        assertTrue(TestSupport.post("member", "act=operate_follow&to_user_id=3&follow_type=del&token=tok-demo")
                .contains("您还没有关注"));

        a.findViewById(R.id.spare_comments).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReviewListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("403", next.getStringExtra("spare_id"));
    }

    /** Logged out a like asks to log in; the image opens the viewer with every photo; coming back re-reads the count. */
    @Test
    public void loggedOutLikeAsksToLogInAndResumeRereadsTheCount() {
        ActivityController<SpareDetailActivity> c = open("401");
        SpareDetailActivity a = c.get();
        a.findViewById(R.id.like_layout).performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the tap only starts the login screen, so the count stays at the seeded 8.
        assertEquals("8", text(a.findViewById(R.id.spare_row), R.id.like_count));

        a.findViewById(R.id.image_item_shai).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayExtra("urls").length);

        assertEquals("查看全部评论（2）", text(a.getWindow().getDecorView(), R.id.spare_comments));
        // A comment is added without the screen's knowledge, and only the pause/resume cycle below
        // makes the screen fetch the count again, taking it from 2 to 3.
        TestSupport.post("action", "act=add_comment&item_type=short_essay&item_id=401&message=hi&token=tok-coco");
        c.pause().resume();
        TestSupport.waitUntil(() -> "查看全部评论（3）".equals(text(a.getWindow().getDecorView(), R.id.spare_comments)));
    }
}
