/*
 * Robolectric tests for the special detail screen and the past-specials list, run against a stub
 * server that is restarted before each test. The open helper starts BannerDetailActivity with a
 * special id and blocks until its block list is bound. The tests then check the rendered views,
 * the intents that taps start, and that the like count shown in the UI matches the count the
 * server holds. Server state is read back by posting act=get_special, so a like is checked at the
 * server and not only on screen. Log-in state comes from TestSupport and changes what the like and
 * comment taps do.
 */
package com.galnera.yd;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerDetailActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Starts the screen for special sid through the "banner_item_key" extra. It returns only once
     * banner_list has a child, which means the detail reply has been bound; without that wait, the
     * lookups that follow would see the empty layout.
     */
    private static BannerDetailActivity open(String sid) {
        Intent intent = new Intent().putExtra("banner_item_key", sid);
        BannerDetailActivity a = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> ((ViewGroup) a.findViewById(R.id.banner_list)).getChildCount() > 0);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent from the shadow and returns its target class. Robolectric
     * removes each intent as it is read, so every call must pair with exactly one preceding click.
     */
    private static String startedClass(ShadowActivity sa) {
        return sa.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void specialShowsBlocksCommentsAndPastSpecials() {
        BannerDetailActivity a = open("301");
        ShadowActivity sa = shadowOf(a);
        assertEquals("春日好物专题", text(a.getWindow().getDecorView(), R.id.text_title));
        assertEquals("6", text(a.getWindow().getDecorView(), R.id.like_count));

        ViewGroup blocks = (ViewGroup) a.findViewById(R.id.banner_list);
        assertEquals(3, blocks.getChildCount());
        assertEquals("轻薄防晒", text(blocks.getChildAt(0), R.id.title));
        // The first block opens article 108 in HomeDetailActivity, which receives the id under
        // "discovery_item".
        blocks.getChildAt(0).performClick();
        Intent block = sa.getNextStartedActivity();
        assertEquals(HomeDetailActivity.class.getName(), block.getComponent().getClassName());
        assertEquals("108", block.getStringExtra("discovery_item"));

        // 6 comments: 5 rows, a more row and a spacer
        ViewGroup comments = (ViewGroup) a.findViewById(R.id.bottom_container);
        assertEquals(7, comments.getChildCount());
        assertEquals("评论  (6)", text(comments.getChildAt(0), R.id.comment_header));
        assertEquals("下期见", text(comments.getChildAt(0), R.id.content));
        comments.getChildAt(0).performClick();
        assertEquals(CommentActivity.class.getName(), startedClass(sa));
        // Child 5 is the more row, which follows comment rows 0 to 4. It opens the full review
        // list and passes the special id.
        comments.getChildAt(5).performClick();
        Intent more = sa.getNextStartedActivity();
        assertEquals(ReviewListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("301", more.getStringExtra("special_id"));

        // 4 past specials: 3 rows, a more row and a spacer
        ViewGroup old = (ViewGroup) a.findViewById(R.id.old_banner_list);
        // 3 rows, plus the more row, plus the spacer, makes 5 children.
        assertEquals(5, old.getChildCount());
        assertEquals("数码新品专题", text(old.getChildAt(0), R.id.title));
        old.getChildAt(1).performClick();
        Intent past = sa.getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), past.getComponent().getClassName());
        assertEquals("303", past.getStringExtra("banner_item_key"));
        // Child 3 is the more row, which follows past-special rows 0 to 2.
        old.getChildAt(3).performClick();
        assertEquals(BannerOldDetailActivity.class.getName(), startedClass(sa));
    }

    @Test
    public void likeAndCommentAskLogInThenLikeRoundTripAndComment() {
        BannerDetailActivity a = open("301");
        ShadowActivity sa = shadowOf(a);
        // Logged out, both the like tap and the comment tap start LogInActivity instead of acting.
        a.findViewById(R.id.like_layout).performClick();
        assertEquals(LogInActivity.class.getName(), startedClass(sa));
        a.findViewById(R.id.comment).performClick();
        assertEquals(LogInActivity.class.getName(), startedClass(sa));

        TestSupport.logIn();
        TextView count = (TextView) a.findViewById(R.id.like_count);
        // Each step holds the expected count, the toast and the icon resource. The first tap likes
        // (6 to 7, selected icon) and the second unlikes (7 back to 6, normal icon).
        String[][] steps = {{"7", "点赞成功", "" + R.drawable.like_selected}, {"6", "取消成功", "" + R.drawable.like_normal}};
        for (String[] step : steps) {
            a.findViewById(R.id.like_layout).performClick();
            TestSupport.waitForToast(step[1]);
            assertEquals(step[0], count.getText().toString());
            // getCreatedFromResId names the resource the left compound drawable was built from, so
            // this checks which icon is shown.
            assertEquals(Integer.parseInt(step[2]), shadowOf(count.getCompoundDrawables()[0]).getCreatedFromResId());
            // The server's like_num must match the screen after each tap, which proves the request
            // reached the server.
            assertTrue(TestSupport.post("action", "act=get_special&sid=301").contains("\"like_num\":" + step[0]));
        }

        a.findViewById(R.id.comment).performClick();
        Intent comment = sa.getNextStartedActivity();
        assertEquals(SubmitCommentActivity2.class.getName(), comment.getComponent().getClassName());
        assertEquals("301", comment.getStringExtra("special_id"));
    }

    /** get_special goes with the log-in token: a user who liked the special sees it liked and a tap unlikes it. */
    @Test
    public void likedSpecialOpensLikedAndATapUnlikes() {
        // Logging in before opening makes the detail request carry allen's token, so the special
        // opens already liked.
        TestSupport.logIn("allen");
        BannerDetailActivity a = open("301");
        TextView count = (TextView) a.findViewById(R.id.like_count);
        assertEquals(R.drawable.like_selected, shadowOf(count.getCompoundDrawables()[0]).getCreatedFromResId());
        a.findViewById(R.id.like_layout).performClick();
        TestSupport.waitForToast("取消成功");
        // The unlike takes allen's like away: 6 becomes 5.
        assertEquals("5", count.getText().toString());
        assertTrue(TestSupport.post("action", "act=get_special&sid=301").contains("\"like_num\":5"));
    }

    @Test
    public void shareSheetAndNotInstalledToasts() {
        // Checks sharing before the detail reply arrives, then again on a loaded screen whose
        // share path uses id 301.
        TestSupport.checkSharesBeforeLoad(BannerDetailActivity.class, new Intent().putExtra("banner_item_key", "301"));
        TestSupport.checkShares(open("301"), "/share/special/301");
    }

    @Test
    public void pastSpecialsListReloadsOnPullAndTapOpensSpecial() {
        // Opens with no extras; the list loads page 0 by itself.
        BannerOldDetailActivity a = Robolectric.buildActivity(BannerOldDetailActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.list_out);
        ListView list = pull.getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        // A null convertView makes the adapter inflate a new row instead of reusing one.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("数码新品专题", text(row, R.id.content));
        row.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("302", open.getStringExtra("banner_item_key"));

        // a pull-down loads page 0 again and replaces the list
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Setting REFRESHING fires the refresh listener the same way a pull-down would.
        pull.setState(PullToRefreshBase.State.REFRESHING);
        TestSupport.waitUntil(() -> changes[0] > 0);
        // The count stays 4 instead of 8, so the reload replaced the old rows rather than
        // appending to them.
        assertEquals(4, list.getAdapter().getCount());
    }
}
