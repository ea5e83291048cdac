/*
 * Robolectric tests of MassiveTestActivity, the topic screen opened with a topic id in the
 * "massive_test_item" extra. open builds the activity and waits for the image pager's adapter as
 * the sign that the topic has loaded. topic fetches the same topic straight from the stub server,
 * so tests can compare server state with what the screen did. The tests cover an open topic's
 * images, members, buy, share and enrolment through AttendActivity. They also cover the countdown,
 * an ended topic's winners, shares made before loading, and the countdown stopping once the
 * activity is destroyed. Tests that start a countdown cancel the activity's timer when they are
 * done.
 */
package com.galnera.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnera.yd.net.responses.DiscoveryItemResponse;
import com.galnera.yd.stub.StubServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MassiveTestActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Builds the activity for the given topic id and waits until the pager has an adapter, which
     * happens only once the topic has arrived.
     */
    private static MassiveTestActivity open(String id) {
        Intent intent = new Intent().putExtra("massive_test_item", id);
        MassiveTestActivity a = Robolectric.buildActivity(MassiveTestActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.title_image_pager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Posts act=topic_content_v1 with the demo token and parses the JSON into
     * DiscoveryItemResponse with Gson. This reads the server's record independently of the UI.
     */
    private static DiscoveryItemResponse topic(String id) {
        return new Gson().fromJson(TestSupport.post("topic", "act=topic_content_v1&token=tok-demo&id=" + id),
                DiscoveryItemResponse.class);
    }

    @Test
    public void enrollingTopicShowsPagerAvatarsBuyShareAndEnrols() {
        TestSupport.logIn();
        MassiveTestActivity a = open("201");
        ShadowActivity sa = shadowOf(a);
        ViewPager pager = (ViewPager) a.findViewById(R.id.title_image_pager);
        // Topic 201 has three images, so the counter reads "1/3", and two members before
        // enrolling.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", text(a, R.id.top_text_num));
        assertEquals("2", text(a, R.id.member_num));
        assertEquals("立即报名", text(a, R.id.register_button));
        // With two members the second avatar shows and the third stays gone. The winners entry
        // stays gone while enrolment is still open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.user2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.user3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.win_person).getVisibility());

        // Tapping the first page opens ViewImageActivity with all three image URLs.
        pager.getChildAt(0).performClick();
        Intent image = sa.getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(3, image.getStringArrayExtra("urls").length);

        a.findViewById(R.id.go_buy).performClick();
        Intent buy = sa.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("http://www.shop.example/item/201", buy.getStringExtra("url"));

        // The share starts asynchronously, so the test waits for the chooser. The actual send
        // intent is wrapped inside it under EXTRA_INTENT.
        a.findViewById(R.id.right_image).performClick();
        TestSupport.waitUntil(() -> sa.peekNextStartedActivity() != null);
        Intent chooser = sa.getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/topic/201"));

        // Started for a result, so AttendActivity's outcome can be fed back to this screen further
        // down.
        a.findViewById(R.id.register_button).performClick();
        ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
        assertEquals(AttendActivity.class.getName(), forResult.intent.getComponent().getClassName());
        AttendActivity attend = Robolectric.buildActivity(AttendActivity.class, forResult.intent).setup().get();
        // Submitting with no fields, then with only a name, both give the same empty-fields toast.
        // Only with a phone number added does the enrolment go through and finish with RESULT_OK.
        attend.findViewById(R.id.attend_submit).performClick();
        TestSupport.waitForToast("姓名和手机号不能为空");
        ((EditText) attend.findViewById(R.id.attend_name)).setText("张小美");
        attend.findViewById(R.id.attend_submit).performClick();
        TestSupport.waitForToast("姓名和手机号不能为空");
        ((EditText) attend.findViewById(R.id.attend_phone)).setText("13800000001");
        attend.findViewById(R.id.attend_submit).performClick();
        TestSupport.waitUntil(attend::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(attend).getResultCode());
        // The server's record shows the enrolment: three members and user_status 1.
        DiscoveryItemResponse after = topic("201");
        assertEquals(3, after.data.member_num);
        assertEquals(1, after.data.user_status);

        // Feeding RESULT_OK back relabels the button to the enrolled text without the test
        // reloading the topic.
        sa.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals("已报名", text(a, R.id.register_button));
        a.timer.cancel();
    }

    @Test
    public void countdownSplitsRemainingTimeAndEndedTopicShowsWinners() {
        // The end time is read from the server first. The wall-clock seconds taken before opening
        // and after the first tick then bound the seconds field.
        long end = topic("201").data.enroll_end_time;
        long before = System.currentTimeMillis() / 1000;
        MassiveTestActivity a = open("201");
        TestSupport.waitUntil(() -> text(a, R.id.tv_day).length() > 0);
        long after = System.currentTimeMillis() / 1000;
        a.timer.cancel();
        // first tick shows one second less than end - now
        assertEquals("4", text(a, R.id.tv_day));
        assertEquals("23", text(a, R.id.tv_hour));
        assertEquals("59", text(a, R.id.tv_minute));
        long second = Long.parseLong(text(a, R.id.tv_second));
        // Seconds can only be bounded, because the tick falls between before and after. For
        // example, end minus before of 432000 allows at most (432000 - 1) % 60 = 59, and end minus
        // after of 432000 allows at least (432000 - 2) % 60 = 58.
        assertTrue(second <= (end - before - 1) % 60 && second >= (end - after - 2) % 60);
        assertEquals(View.VISIBLE, a.findViewById(R.id.time_linearLayout).getVisibility());

        // Topic 202 has ended: the countdown is hidden, the button shows the ended text and starts
        // nothing, and the winners entry shows.
        MassiveTestActivity ended = open("202");
        assertEquals(View.GONE, ended.findViewById(R.id.time_linearLayout).getVisibility());
        assertEquals("报名结束", text(ended, R.id.register_button));
        ended.findViewById(R.id.register_button).performClick();
        assertNull(shadowOf(ended).getNextStartedActivity());
        View winners = ended.findViewById(R.id.win_person);
        assertEquals(View.VISIBLE, winners.getVisibility());
        winners.performClick();
        Intent w = shadowOf(ended).getNextStartedActivity();
        assertEquals(WinPersonActivityQcl.class.getName(), w.getComponent().getClassName());
        // The winners screen receives the topic id under the "user_id" extra.
        assertEquals("202", w.getStringExtra("user_id"));
    }

    /** Shares before the topic arrives do nothing; leaving stops the countdown, or the load when still pending. */
    @Test
    public void sharesBeforeTheTopicDoNothingAndLeavingStopsTheCountdown() throws InterruptedException {
        Intent intent = new Intent().putExtra("massive_test_item", "201");
        TestSupport.checkSharesBeforeLoad(MassiveTestActivity.class, intent);
        // Built and destroyed while holding the server's lock, so the topic load is still pending
        // when the activity goes; waitForRequests then lets that request complete.
        synchronized (server) {
            Robolectric.buildActivity(MassiveTestActivity.class, intent).setup().pause().stop().destroy();
        }
        TestSupport.waitForRequests();

        ActivityController<MassiveTestActivity> c = Robolectric.buildActivity(MassiveTestActivity.class, intent).setup();
        // This second activity is left running until its countdown has drawn a first tick.
        TestSupport.waitUntil(() -> text(c.get(), R.id.tv_day).length() > 0);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // time is read after destruction and again after more than a second of real time plus an
        // idle. Equal values show the countdown no longer advances.
        long left = c.get().time;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, c.get().time);
    }
}
