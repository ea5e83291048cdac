/*
 * Robolectric tests of the display values DiscoveryItem derives from its state: for each
 * combination of status, user_status and apply_status, the enrol button's background, prompt and
 * prompt colour, plus the apply status text and colour. liked() is checked to follow like_status,
 * false while it is unset and true at 1. The check helper builds an item through topic and
 * compares all five values at once, with the state triple as the assertion message.
 */
package com.galnera.yd.net.model;

import com.galnera.yd.R;
import com.galnera.yd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryItemTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Sets only the three state fields, and every other field keeps its default.
     */
    private static DiscoveryItem topic(int status, int userStatus, int applyStatus) {
        DiscoveryItem item = new DiscoveryItem();
        item.status = status;
        item.user_status = userStatus;
        item.apply_status = applyStatus;
        return item;
    }

    /** status, user_status, apply_status -> button bg, text, colour; apply text, colour. */
    private static void check(int status, int user, int apply, int bg, String prompt, int color,
                              String applyText, int applyColor) {
        DiscoveryItem item = topic(status, user, apply);
        // For example, "1/3/0" is used as the message of each assertion, so a failure names the
        // failing combination.
        String state = status + "/" + user + "/" + apply;
        assertEquals(state, bg, item.getEnrollButtonBg());
        assertEquals(state, prompt, item.getEnrollStatusPrompt2());
        assertEquals(state, color, item.getEnrollStatusColor2());
        assertEquals(state, applyText, item.getApplyStatusString());
        assertEquals(state, applyColor, item.getApplyStatusColor());
    }

    @Test
    public void topicStatesGiveButtonAndApplyTextsAndColours() {
        int open = R.drawable.enroll_open_bg;
        int closed = R.drawable.cannot_register_bg;
        // Of the six states checked, only status 1 with user_status 3 and apply_status 0 gives the
        // open background and white text.
        check(1, 3, 0, open, "立即报名", R.color.white, "报名中", R.color.gray3);
        check(0, 3, 0, closed, "即将开始", R.color.gray4, "未开始", R.color.gray3);
        check(2, 3, 0, closed, "报名结束", R.color.gray4, "已结束", R.color.gray3);
        check(1, 1, 1, closed, "已报名", R.color.gray4, "审核中", R.color.gray3);
        check(2, 2, 2, closed, "已中选", R.color.gray4, "已中选", R.color.green);
        // a rejected user may not enrol again even while the topic is open
        check(1, 3, 3, closed, "未通过", R.color.gray4, "未通过", R.color.gray4);

        // A new item has like_status unset, so liked() starts out false.
        DiscoveryItem article = new DiscoveryItem();
        assertFalse(article.liked());
        article.like_status = 1;
        assertTrue(article.liked());
    }
}
