/*
 * Robolectric tests for the community and spare lists and for the grids on a user's space screen.
 * They cover the community banner and its single page, spare paging and the reload after a
 * publish, and row actions (open, like, follow, comment) checked both on screen and through direct
 * server requests. The row helper scrolls a row into view and lays it out, and tests call it again
 * after each action instead of reusing an earlier view. Tests that act as a user call
 * TestSupport.logIn before building activities.
 */
package com.galnera.yd.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.MainActivity;
import com.galnera.yd.PublishSpareActivity4_ImageFilter;
import com.galnera.yd.R;
import com.galnera.yd.ReviewListActivity;
import com.galnera.yd.SpareDetailActivity;
import com.galnera.yd.TestSupport;
import com.galnera.yd.UserSpaceActivity;
import com.galnera.yd.net.model.DiscoveryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpareListsTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Scrolls row i (0-based, headers not counted) of a list or grid into view and returns it as laid out. */
    private static View row(AbsListView list, int i) {
        // Only a ListView has header views; for a grid, the position equals i.
        int pos = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        // setSelection scrolls the row into view; the short idle lets layout place the child
        // views.
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Children are indexed from the first visible row: with one header and i = 2, pos is 3,
        // and if row 3 is first on screen, child 0 is returned.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Toasts are reset first so that an earlier toast with the same text cannot satisfy the wait.
     */
    private static void tapAndWait(View row, int id, String toast) {
        ShadowToast.reset();
        row.findViewById(id).performClick();
        TestSupport.waitForToast(toast);
    }

    /**
     * Removes and returns the next started intent, then checks its screen and one string extra.
     */
    private static void assertStarted(Activity a, Class<?> screen, String key, String value) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(key));
    }

    /** The community banner (show_type 2) and its one page of articles; the end says "no more". */
    @Test
    public void communityShowsItsBannerAndListAndEndsAtItsOnePage() {
        MainActivity a = TestSupport.startMain();
        View v = TestSupport.tab(a, R.id.tab_community);
        ListView list = (ListView) v.findViewById(R.id.list);
        ViewPager banner = (ViewPager) v.findViewById(R.id.top_vp);
        // The banner adapter and five rows together show that the banner data and the list have
        // both loaded.
        TestSupport.waitUntil(() -> banner.getAdapter() != null && TestSupport.rows(list) == 5);
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals("1/4", text(v, R.id.top_text_num));
        assertEquals("数码新品专题", text(v, R.id.top_text));
        // Header views are counted in the position, so this reads data row 1, the second article.
        assertEquals("千元手机怎么选", ((DiscoveryItem) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).title);
        // Page 3 is the last of the four banner pages, and its tap opens spare post 402.
        View page = (View) banner.getAdapter().instantiateItem(banner, 3);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        assertStarted(a, SpareDetailActivity.class, "discovery_item", "402");
        TestSupport.loadMore(list);
        TestSupport.waitForToast(a.getString(R.string.no_more));
        // The row count stays at five after the no_more toast, so nothing was appended.
        assertEquals(5, TestSupport.rows(list));
    }

    /** Spare posts newest first, page 2 appended, "no more" at the end, reloaded after a publish. */
    @Test
    public void spareListPagesAndReloadsAfterPublishing() {
        TestSupport.logIn();
        MainActivity a = TestSupport.startMain();
        ListView list = (ListView) TestSupport.tab(a, R.id.tab_spare).findViewById(R.id.list);
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
        // Row 0 holds the newest post.
        assertEquals("口红", text(row(list, 0), R.id.title));
        TestSupport.loadMore(list);
        // Page 2 adds three rows, for 13 in all.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 13);
        TestSupport.loadMore(list);
        TestSupport.waitForToast(a.getString(R.string.no_more));

        // Sends a like on post 403 straight to the server under another user's token, so the
        // reload after publishing should show 12 likes.
        TestSupport.post("action", "act=user_click&item_type=short_essay&item_id=403&click_type=add&token=tok-editor");
        // Switching to the home tab first makes the switch back to the spare tab below observable.
        TestSupport.tab(a, R.id.tab_home);
        a.findViewById(R.id.publish).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PublishSpareActivity4_ImageFilter.class.getName(), publish.intent.getComponent().getClassName());
        // Returning RESULT_OK from the publish screen is what sends the app back to the spare tab
        // and reloads the list.
        shadowOf(a).receiveResult(publish.intent, Activity.RESULT_OK, new Intent());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.tab_spare)).isChecked());
        // Back to ten rows: the list was reloaded from page 1.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
        // Row 2 is post 403, now at 12 likes after the like sent above.
        assertEquals("12", text(row(list, 2), R.id.like_count));
    }

    /** Spare list rows: open, like, follow, comments, and no follow of oneself. */
    @Test
    public void spareRowsOpenLikeFollowAndComment() {
        TestSupport.logIn();
        MainActivity a = TestSupport.startMain();
        ListView list = (ListView) TestSupport.tab(a, R.id.tab_spare).findViewById(R.id.list);
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
        tapAndWait(row(list, 2), R.id.like_layout, a.getString(R.string.like_success)); // 403, 11 likes
        View liked = row(list, 2);
        assertEquals("12", text(liked, R.id.like_count));
        // A liked count is shown in gray5.
        assertEquals(a.getResources().getColor(R.color.gray5),
                ((TextView) liked.findViewById(R.id.like_count)).getCurrentTextColor());
        // The server's own record of post 403 agrees with the 12 shown on screen.
        assertTrue(TestSupport.post("short", "act=short_content&id=403").contains("\"like_num\":12"));

        tapAndWait(row(list, 1), R.id.follow_layout, a.getString(R.string.favorite_success)); // 402 by coco
        assertEquals("已关注", text(row(list, 1), R.id.follow_count));
        // Following again through the server returns its "already followed" message, which
        // confirms that the follow was recorded.
        assertTrue(TestSupport.post("member", "act=operate_follow&to_user_id=4&follow_type=add&token=tok-demo")
                .contains("您已经关注过了"));
        tapAndWait(row(list, 0), R.id.follow_layout, a.getString(R.string.can_not_fllow)); // demo's own 401

        // A tap on the row itself opens the post, while the comment area opens its reviews.
        row(list, 1).performClick();
        assertStarted(a, SpareDetailActivity.class, "discovery_item", "402");
        row(list, 1).findViewById(R.id.comment_layout).performClick();
        assertStarted(a, ReviewListActivity.class, "spare_id", "402");
    }

    /** Profile rows: another user's space (Qcl rows) likes and opens; one's own space (Mine rows) opens comments. */
    @Test
    public void userSpaceRowsLikeAndOpen() {
        TestSupport.logIn();
        // User 3's space, which the logged-in user does not own per the test's javadoc.
        Activity other = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent().putExtra("user_id", "3")).setup().get();
        AbsListView grid = (AbsListView) other.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Four posts are expected in this user's grid.
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 4);
        tapAndWait(row(grid, 0), R.id.like_layout, other.getString(R.string.like_success));
        // The like count updates after the toast, so the test waits for the row text instead of
        // reading it at once.
        TestSupport.waitUntil(() -> "12".equals(text(row(grid, 0), R.id.like_count)));
        row(grid, 0).findViewById(R.id.image_item_shai).performClick();
        assertStarted(other, SpareDetailActivity.class, "discovery_item", "403");

        // User 1's space is the logged-in user's own in this test, and its grid holds three posts.
        Activity mine = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent().putExtra("user_id", "1")).setup().get();
        AbsListView myGrid = (AbsListView) mine.findViewById(R.id.id_stickynavlayout_innerscrollview);
        TestSupport.waitUntil(() -> myGrid.getAdapter().getCount() == 3);
        row(myGrid, 0).findViewById(R.id.comment_layout).performClick();
        assertStarted(mine, ReviewListActivity.class, "spare_id", "401");
    }
}
