/*
 * Robolectric tests of the message screens against the stub server. The first test opens the
 * system message list from MessageActivity and pages it from 10 to 12 rows until the no-more
 * toast. It then deletes the newest message with a long press and checks both the list and the
 * server. The second test stores a user with no messages through Settings.saveProfile and checks
 * that the empty hint appears without any toast. It then shows that a pull that finds nothing, and
 * a load-more that fails, each end, so later loads still work.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnera.yd.api.lib.waterListlib.WaterDropListView;
import com.galnera.yd.net.model.User;
import com.galnera.yd.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivitiesTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void systemRowOpensPagedListAndLongPressDeletes() {
        TestSupport.logIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The click starts MessageSystemActivity; the test builds that activity from the started
        // intent.
        messages.findViewById(R.id.system_message).performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageSystemActivity.class.getName(), next.getComponent().getClassName());

        MessageSystemActivity system = Robolectric.buildActivity(MessageSystemActivity.class, next).setup().get();
        WaterDropListView list = (WaterDropListView) system.findViewById(R.id.list);
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
        // Inside the system list, the system_message row itself is gone.
        assertEquals(View.GONE, system.findViewById(R.id.system_message).getVisibility());
        TestSupport.loadMore(list);
        // The first page holds 10 rows and the second adds 2, giving 12. A further load-more gives
        // the no-more toast, checked at once with no wait.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 12);
        TestSupport.loadMore(list);
        assertEquals(system.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());

        // the newest message is the first row
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("您的分享收到了新评论", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.findViewById(R.id.container).performLongClick();
        TestSupport.waitForToast(system.getString(R.string.del_msg_succ));
        // The long press removes one row, 12 to 11, and the server's first page no longer contains
        // that message.
        assertEquals(11, TestSupport.rows(list));
        assertFalse(TestSupport.post("member", "act=system_msg&token=tok-demo&page=1").contains("您的分享收到了新评论"));
    }

    @Test
    public void userWithoutMessagesSeesTheEmptyHint() {
        // User "4" with token "tok-coco" is stored directly instead of going through log-in.
        User coco = new User();
        coco.user_id = "4";
        coco.name = "Coco";
        Settings.saveProfile(coco, "tok-coco");
        MessageSystemActivity system = Robolectric.buildActivity(MessageSystemActivity.class).setup().get();
        TextView empty = (TextView) system.findViewById(R.id.empty);
        TestSupport.waitUntil(() -> {
            // Each check advances the main looper by 100 ms, so delayed UI posts get to run before
            // the visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return empty.getVisibility() == View.VISIBLE;
        });
        assertEquals("您还没有收到任何通知哦~", empty.getText().toString());
        // Finding no messages shows only the hint, never a toast.
        assertTrue(ShadowToast.shownToastCount() == 0);

        // a pull that finds none ends, so a later one (now as demo) can load: the hint goes
        WaterDropListView list = (WaterDropListView) system.findViewById(R.id.list);
        TestSupport.pull(list);
        TestSupport.waitForRequests();
        TestSupport.logIn();
        TestSupport.pull(list);
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
        assertEquals(View.GONE, empty.getVisibility());
        // a load-more that fails ends too: its footer offers it again
        System.setProperty("yd.api.base", "http://127.0.0.1:1");
        TestSupport.loadMore(list);
        TestSupport.waitForToast(system.getString(R.string.generic_failure));
        // The footer is the adapter's last position, and its first child shows the load-more label
        // again, so it can be retried.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(system.getString(R.string.water_list_load_more), ((TextView) footer).getText().toString());
    }
}
