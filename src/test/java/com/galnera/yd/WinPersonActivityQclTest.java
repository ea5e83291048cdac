/*
 * Checks the winners screen for a topic, whose id is passed under the "user_id" extra. Seeded
 * topics cover each case: 202 has two winners, 201 is still being drawn, 203 has no winner, and
 * 999 does not exist. When there are no rows, the notice view shows a message and tapping it
 * closes the screen.
 */
package com.galnera.yd;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WinPersonActivityQclTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static WinPersonActivityQcl open(String topicId) {
        return Robolectric.buildActivity(WinPersonActivityQcl.class,
                new Intent().putExtra("user_id", topicId)).setup().get();
    }

    @Test
    public void endedTopicListsItsWinners() {
        WinPersonActivityQcl a = open("202");
        ListView list = (ListView) a.findViewById(R.id.myfans_list);
        // Both the adapter count and the child count are awaited, so the rows are laid out before
        // they are read by position.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("编辑部", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("每天推荐好物", ((TextView) row.findViewById(R.id.sign)).getText().toString());
        assertEquals("阿伦", ((TextView) list.getChildAt(1).findViewById(R.id.username)).getText().toString());
        // With winners present, the notice stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.no_fans).getVisibility());
        row.findViewById(R.id.avatar).performClick();
        Intent space = shadowOf(a).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        // Tapping the first winner's avatar opens that user's space; row 0 is user 2.
        assertEquals("2", space.getStringExtra("user_id"));
    }

    @Test
    public void enrollingTopicIsBeingDrawnAndEmptyTopicSaysSo() {
        WinPersonActivityQcl drawing = open("201");
        TextView notice = (TextView) drawing.findViewById(R.id.no_fans);
        TestSupport.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("中奖名单筛选中...", notice.getText().toString());
        notice.performClick();
        assertTrue(drawing.isFinishing());

        WinPersonActivityQcl empty = open("203");
        TextView none = (TextView) empty.findViewById(R.id.no_fans);
        TestSupport.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("没有任何人中奖，点击返回", none.getText().toString());
        assertEquals(0, ((ListView) empty.findViewById(R.id.myfans_list)).getAdapter().getCount());
        none.performClick();
        assertTrue(empty.isFinishing());

        // An unknown topic ends in a toast and not in the notice text.
        open("999");
        TestSupport.waitForToast("活动不存在");
    }
}
