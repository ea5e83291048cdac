/*
 * Tests the article/event detail screen against the stub server. It covers body text and likes,
 * featured and regular comments, the more link, related articles, enrolled users, the log-in gate,
 * like round trips, the comment reload after a result, comment lists that come back null, and the
 * share sheet. The open helper waits for the bottom container to fill and, when asked, for the
 * related-articles row as well. The commentRows helper picks the comment rows out of that
 * container, skipping headers, the more row and related rows. Server state is read back through
 * the discover endpoint.
 */
package com.galnera.yd;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.yd.view.ArticleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Opens an article and waits until its comments (or empty view) and related articles are bound. */
    private static HomeDetailActivity open(String id, boolean related) {
        Intent intent = new Intent().putExtra("discovery_item", id);
        HomeDetailActivity a = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup().get();
        LinearLayout bottom = (LinearLayout) a.findViewById(R.id.bottom_container);
        // The related row is bound last, so its left_article is the sign that loading is complete.
        // With related false, any child is enough.
        TestSupport.waitUntil(() -> bottom.getChildCount() > 0
                && (!related || bottom.getChildAt(bottom.getChildCount() - 1).findViewById(R.id.left_article) != null));
        return a;
    }

    /** The comment rows (comment_list_item) in the bottom container. */
    private static List<View> commentRows(HomeDetailActivity a) {
        ViewGroup bottom = (ViewGroup) a.findViewById(R.id.bottom_container);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < bottom.getChildCount(); i++) {
            // Only comment rows contain dianping_count, so the filter drops headers, the more row
            // and related rows.
            if (bottom.getChildAt(i).findViewById(R.id.dianping_count) != null) rows.add(bottom.getChildAt(i));
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsContentFeaturedCommentsFiveCommentsAndRelated() {
        HomeDetailActivity a = open("101", true);
        ShadowActivity sa = shadowOf(a);
        assertEquals("春季护肤的五个小秘诀", text(a.getWindow().getDecorView(), R.id.web_title));
        assertEquals("编辑部", text(a.getWindow().getDecorView(), R.id.discovery_author));
        assertEquals("12", text(a.getWindow().getDecorView(), R.id.like_count));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data
                .contains("春天来了"));

        List<View> rows = commentRows(a);
        // 2 featured comments come before the first 5 regular comments.
        assertEquals(2 + 5, rows.size());
        assertEquals("保湿真的很重要", text(rows.get(0), R.id.content));
        assertEquals("好文", text(rows.get(2), R.id.content));
        // Only the first regular row, index 2, shows the header with the total of 6. Later rows
        // hide it.
        assertEquals("6人评论", text(rows.get(2), R.id.comment_header));
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.header).getVisibility());
        // comment 4 has one reply; featured rows open nothing
        assertEquals("1", text(rows.get(6), R.id.dianping_count));
        rows.get(0).findViewById(R.id.container).performClick();
        // A tap on a featured row starts nothing, so no intent is queued.
        assertEquals(null, sa.getNextStartedActivity());
        rows.get(6).findViewById(R.id.container).performClick();
        Intent comment = sa.getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        // The chosen comment is passed as a string extra that contains its content.
        assertTrue(comment.getStringExtra("comment").contains("第二点能再详细说说吗"));

        ((View) a.findViewById(R.id.more_text).getParent()).performClick();
        Intent more = sa.getNextStartedActivity();
        assertEquals(ReviewListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("101", more.getStringExtra("article_id"));

        ViewGroup bottom = (ViewGroup) a.findViewById(R.id.bottom_container);
        View lastRow = bottom.getChildAt(bottom.getChildCount() - 1);
        // Related articles sit in pairs, in left and right slots. The last row's right slot is
        // invisible here.
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.right_article).getVisibility());
        // The row before the last holds article 102 in its left slot.
        ArticleView first = (ArticleView) bottom.getChildAt(bottom.getChildCount() - 2).findViewById(R.id.left_article);
        first.performClick();
        Intent related = sa.getNextStartedActivity();
        assertEquals(HomeDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("102", related.getStringExtra("discovery_item"));
    }

    @Test
    public void eventWithoutCommentsShowsEnrolledUsersAndAsksLogInWhenLoggedOut() {
        HomeDetailActivity a = open("102", true);
        // Enrolled users are identified by content description. With two enrollees, the third slot
        // is gone.
        assertEquals("阿伦", a.findViewById(R.id.user1).getContentDescription());
        assertEquals("Coco", a.findViewById(R.id.user2).getContentDescription());
        assertEquals(View.GONE, a.findViewById(R.id.user3).getVisibility());
        assertEquals(0, commentRows(a).size());

        ShadowActivity sa = shadowOf(a);
        // The empty-comments view, the like button and the comment button each send a logged-out
        // user to log-in.
        for (int id : new int[]{R.id.no_review, R.id.like_layout, R.id.comment}) {
            a.findViewById(id).performClick();
            assertEquals(LogInActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("5", text(a.getWindow().getDecorView(), R.id.like_count));
        // The server's count stays at 5, so the logged-out tap changed nothing.
        assertTrue(TestSupport.post("discover", "act=contents&article_id=102").contains("\"like_num\":5"));
    }

    @Test
    public void likeUnlikeRoundTripAndCommentReloads() {
        TestSupport.logIn();
        HomeDetailActivity a = open("101", false);
        TextView count = (TextView) a.findViewById(R.id.like_count);
        // The like tap goes 12 to 13 with the selected icon, then 13 back to 12 with the normal
        // icon.
        String[][] steps = {{"13", "点赞成功"}, {"12", "已取消点赞"}};
        int[] icons = {R.drawable.like_selected, R.drawable.like_normal};
        for (int i = 0; i < 2; i++) {
            String[] step = steps[i];
            a.findViewById(R.id.like_layout).performClick();
            TestSupport.waitForToast(step[1]);
            assertEquals(step[0], count.getText().toString());
            assertEquals(icons[i], shadowOf(count.getCompoundDrawables()[0]).getCreatedFromResId());
            assertTrue(TestSupport.post("discover", "act=contents&article_id=101").contains("\"like_num\":" + step[0]));
        }

        a.findViewById(R.id.comment).performClick();
        // The comment screen is started for a result, and that result is what triggers the reload.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SubmitCommentActivity2.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("101", started.intent.getStringExtra("article_id"));
        // Adds a comment as demo directly on the server, then delivers RESULT_OK. The reload shows
        // "new" as the first regular row, with the total now 7 while the list still shows 2+5
        // rows.
        TestSupport.post("action", "act=add_comment&token=tok-demo&item_type=doc&item_id=101&message=new");
        shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> commentRows(a).size() == 7 && "new".equals(text(commentRows(a).get(2), R.id.content)));
        assertEquals("7人评论", text(commentRows(a).get(2), R.id.comment_header));
    }

    /** A reply with comments and a null featured list, or the reverse, shows the comments it has. */
    @Test
    public void commentsShowWhenTheOtherListIsNull() {
        String[] lists = {"\"comment\":[{\"content\":\"好\"}],\"featured_comment\":null",
                "\"comment\":null,\"featured_comment\":[{\"content\":\"好\"}]"};
        for (String l : lists) {
            // Every request now gets this one body. Each variant carries a single comment in one
            // list and null in the other.
            TestSupport.replyAlways("{\"result\":1,\"data\":{}," + l + "}");
            assertEquals("好", text(commentRows(open("101", false)).get(0), R.id.content));
        }
    }

    @Test
    public void shareSheetAndNotInstalledToasts() {
        TestSupport.checkSharesBeforeLoad(HomeDetailActivity.class, new Intent().putExtra("discovery_item", "101"));
        // The share path is built from the article id.
        HomeDetailActivity a = open("101", false);
        TestSupport.checkShares(a, "/share/doc/101");
    }
}
