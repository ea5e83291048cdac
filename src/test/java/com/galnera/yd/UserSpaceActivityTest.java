/*
 * Checks a user's space screen, opened with user_id and user_name extras, against the seeded
 * server while logged in as user 1. Each tab label carries a count, and tapping a tab swaps the
 * content of one grid; showTab waits on that grid's adapter count. Another user's space shows
 * three tabs, while the logged-in user's own space shows four. The first test also toggles a
 * follow from the fans page, confirming each change through the server's follow list. It then
 * follows a row's avatar to that user's space.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {
    /**
     * Set by open and read by the helpers, so open must run before tab, grid or showTab.
     */
    private UserSpaceActivity space;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    private void open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class)
                .putExtra("user_id", userId).putExtra("user_name", "x");
        space = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
    }

    private TextView tab(int i) {
        return (TextView) ((ViewGroup) space.findViewById(R.id.tabs)).getChildAt(i);
    }

    private GridView grid() {
        return (GridView) space.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    /** Taps tab i and waits until its page shows n rows. */
    private void showTab(int i, int n) {
        tab(i).performClick();
        // The grid and its adapter are null-checked because polling can start before the page has
        // been attached.
        TestSupport.waitUntil(() -> grid() != null && grid().getAdapter() != null && grid().getAdapter().getCount() == n);
        // One more idle after the count matches lets queued work finish before a test reads grid
        // children by position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String followsOfDemo() {
        // Reads user 1's follow list straight from the server, so the assertions see stored state
        // rather than what the screen draws.
        return TestSupport.post("member", "act=get_user_follow&to_user_id=1");
    }

    @Test
    public void otherUsersSpaceShowsThreePagesAndFollowChangesTheServer() {
        open("3");
        TestSupport.waitUntil(() -> "阿伦".equals(((TextView) space.findViewById(R.id.name)).getText().toString()));
        assertEquals("数码控", ((TextView) space.findViewById(R.id.sign)).getText().toString());
        assertEquals(3, ((ViewGroup) space.findViewById(R.id.tabs)).getChildCount());
        assertEquals("晒物 4", tab(0).getText().toString());
        assertEquals("关注 1", tab(1).getText().toString());
        assertEquals("粉丝 2", tab(2).getText().toString());
        showTab(0, 4);
        showTab(1, 1);
        showTab(2, 2);

        // fans of allen: editor (followed by demo) then demo
        View editor = grid().getChildAt(0);
        assertEquals("编辑部", ((TextView) editor.findViewById(R.id.username)).getText().toString());
        editor.findViewById(R.id.follow_fans).performClick();
        TestSupport.waitForToast(space.getString(R.string.cancel_success));
        // Row 0 is user 2, whom user 1 follows: the first tap removes that follow and the second
        // restores it. The toast is awaited each time before the server list is read.
        assertFalse(followsOfDemo().contains("\"user_id\":\"2\""));
        grid().getChildAt(0).findViewById(R.id.follow_fans).performClick();
        TestSupport.waitForToast(space.getString(R.string.favorite_success));
        assertTrue(followsOfDemo().contains("\"user_id\":\"2\""));

        // a row's avatar opens that user's space
        grid().getChildAt(0).findViewById(R.id.avatar).performClick();
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("user_id"));
    }

    @Test
    public void ownSpaceShowsFourPages() {
        open("1");
        // The first tab's count reaching 3 shows that the profile reply has been applied.
        TestSupport.waitUntil(() -> "晒物 3".equals(tab(0).getText().toString()));
        // Own space gains a fourth tab, so tab 1 here is a different page from tab 1 on another
        // user's space.
        assertEquals(4, ((ViewGroup) space.findViewById(R.id.tabs)).getChildCount());
        assertEquals("试用 1", tab(1).getText().toString());
        showTab(0, 3);
        showTab(1, 1);
        assertEquals("众测：蓝牙耳机", ((TextView) grid().getChildAt(0).findViewById(R.id.line1)).getText().toString());
        showTab(2, 2);
        showTab(3, 3);
    }
}
