/*
 * Tests the fans/follows list in its three modes, which the "other_type" extra chooses: another
 * user's fans, one's own fans, and a user's follows. It also tests the followed-users screen,
 * which needs a log-in. Follow and unfollow taps are checked both on the button text and in the
 * follow list the stub server returns. The followButton helper waits until the adapter holds the
 * expected rows and then idles the main looper, so that getChildAt finds laid-out views. Some
 * tests log in partway through to change what the same screen shows.
 */
package com.galnera.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FansAndFollowsTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Passes the user id, the display name (null for another user's list) and the list mode as
     * extras.
     */
    private static MyFansActivity fans(String userId, String name, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFansActivity.class)
                .putExtra("user_id", userId).putExtra("other_name", name).putExtra("other_type", type);
        return Robolectric.buildActivity(MyFansActivity.class, intent).setup().get();
    }

    /** Waits until the list shows n rows and returns row i's follow button. */
    private static TextView followButton(ListView list, int n, int i) {
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == n);
        // The adapter count can be right before the ListView has laid out its children. Idling
        // runs that layout, so getChildAt does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) list.getChildAt(i).findViewById(R.id.follow_fans);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Demo's follow list as the server holds it; demo is user 1.
     */
    private static String followsOfDemo() {
        return TestSupport.post("member", "act=get_user_follow&to_user_id=1");
    }

    @Test
    public void myFansActivityListsFansAndFollowsAndFollowsBack() {
        MyFansActivity out = fans("1", null, "fans_other_type"); // logged out: rows with a follow button
        assertEquals("关注", followButton((ListView) out.findViewById(R.id.myfans_list), 3, 0).getText().toString());
        TestSupport.logIn();
        // Coco has no fans yet
        MyFansActivity none = fans("4", null, "fans_other_type");
        assertEquals("Ta的粉丝", text(none, R.id.title));
        TestSupport.waitUntil(() -> none.findViewById(R.id.no_fans).getVisibility() == View.VISIBLE);
        assertEquals("Ta还没有粉丝~", text(none, R.id.no_fans));

        // The name "我" with fans_mine_type gives the own-fans title.
        MyFansActivity mine = fans("1", "我", "fans_mine_type");
        assertEquals("我的粉丝", text(mine, R.id.title));
        // demo's fans, newest first: Coco (not followed back), allen, editor
        TextView coco = followButton((ListView) mine.findViewById(R.id.myfans_list), 3, 0);
        assertEquals("关注", coco.getText().toString());
        coco.performClick();
        TestSupport.waitForToast(mine.getString(R.string.favorite_success));
        // Coco, user 4, now appears in demo's follows on the server.
        assertTrue(followsOfDemo().contains("\"user_id\":\"4\""));
        shadowOf(Looper.getMainLooper()).idle();
        // The button is looked up again after idling, so it reflects the rebound row.
        assertEquals("已关注", followButton((ListView) mine.findViewById(R.id.myfans_list), 3, 0).getText().toString());

        // editor's follows: allen (followed by demo) and demo, whose own row has no button
        MyFansActivity follows = fans("2", null, "follow_type");
        assertEquals("Ta的关注", text(follows, R.id.title));
        ListView list = (ListView) follows.findViewById(R.id.myfans_list);
        assertEquals("已关注", followButton(list, 2, 0).getText().toString());
        // Row 1 is the logged-in user, who has no follow button on their own row.
        assertEquals(View.GONE, followButton(list, 2, 1).getVisibility());
        // demo's own row, recycled for allen, shows the button again
        View mineRecycled = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals(View.VISIBLE, mineRecycled.findViewById(R.id.follow_fans).getVisibility());
    }

    @Test
    public void followedUsersListUnfollowsAndNeedsALogIn() {
        // Logged out, the screen finishes at once and starts LogInActivity.
        MyAttentionsActivityQcl out = Robolectric.buildActivity(MyAttentionsActivityQcl.class).setup().get();
        assertTrue(out.isFinishing());
        assertEquals(LogInActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        TestSupport.logIn();
        MyAttentionsActivityQcl a = Robolectric.buildActivity(MyAttentionsActivityQcl.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        // demo follows allen (newest) and editor
        TextView allen = followButton(list, 2, 0);
        assertEquals("阿伦", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
        assertEquals("已关注", allen.getText().toString());
        allen.performClick();
        TestSupport.waitForToast(a.getString(R.string.cancel_success));
        // allen is user 3; after the unfollow he is gone from the server's follow list.
        assertFalse(followsOfDemo().contains("\"user_id\":\"3\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关注", followButton(list, 2, 0).getText().toString());

        // left within 100 ms of a list reply: the refresh still ends on the list, not on the reset field
        ActivityController<MyAttentionsActivityQcl> left = Robolectric.buildActivity(MyAttentionsActivityQcl.class).setup();
        ListView leftList = ((PullToRefreshListView) left.get().findViewById(R.id.list)).getRefreshableView();
        TestSupport.waitUntil(() -> leftList.getAdapter().getCount() == 1); // demo now follows editor alone
        // Tears the screen down through pause, stop and destroy. The 100 ms idle then runs the
        // delayed tasks still queued, and the test passes if none of them throws.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
