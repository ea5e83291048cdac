/*
 * Tests the credits screen for the logged-in demo user. It covers the credits log under a header
 * that shows the balance and the daily sign-in, a sign-in that updates the header, the log and the
 * server, and a second sign-in from a stale screen that the server refuses. It also covers leaving
 * both screens while they load, and the explanation page filled from the server. The open helper
 * passes the values the me tab would pass: 120 points, the signed-today flag and tomorrow's reward
 * of 5. The server's credits and sign state are read back through act=user_space.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JiFenActivityTest {
    /**
     * Held so that one test can synchronize on the server object.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.logIn();
    }

    /** JiFenActivity as the me tab starts it: demo's 120 points, signed today or not. */
    private static JiFenActivity open(int signType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiFenActivity.class)
                .putExtra("jifen_num_key", 120).putExtra("sign_type_key", signType).putExtra("tomorrow_val_num", 5);
        return Robolectric.buildActivity(JiFenActivity.class, intent).setup().get();
    }

    private static ListView list(JiFenActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list_out)).getRefreshableView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String credits() {
        return TestSupport.post("member", "act=user_space&token=tok-demo");
    }

    @Test
    public void creditsLogAndDailySignIn() {
        JiFenActivity a = open(0);
        ListView list = list(a);
        // Waits for the four log entries.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // getHeaderViewsCount skips the header, so this is the first log entry.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("完善资料", text(first, R.id.jifen_type));
        assertEquals("+50", text(first, R.id.jifen_num));
        View header = list.getChildAt(0);
        assertEquals("120", text(header, R.id.jifen_num));
        // Sign type 0 means not yet signed today, so the unsigned mark is shown.
        assertEquals(View.VISIBLE, header.findViewById(R.id.qiandao_no).getVisibility());

        header.findViewById(R.id.qiandao_frame).performClick();
        // The sign-in adds a fifth log entry and raises the balance from 120 to 125 (120 + 5).
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 5);
        assertEquals("125", text(header, R.id.jifen_num));
        // The switch to the signed state runs on a delay, so the looper is idled for 2 seconds
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, header.findViewById(R.id.qiandao_ok).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.qiandao_no).getVisibility());
        // The tomorrow text uses the tomorrow_val_num extra, which is 5.
        assertEquals("明日签到+5", text(header, R.id.tomorrow_num_text));
        assertTrue(credits().contains("\"credits\":125"));
        assertTrue(credits().contains("\"sign\":1"));

        // a screen opened before the sign-in still offers it: the server refuses the second one
        JiFenActivity stale = open(0);
        shadowOf(Looper.getMainLooper()).idle();
        View staleHeader = list(stale).getChildAt(0);
        staleHeader.findViewById(R.id.qiandao_frame).performClick();
        TestSupport.waitForToast("签到失败");
        // The balance stays at the 120 passed in, because the refusal changes nothing.
        assertEquals("120", text(staleHeader, R.id.jifen_num));
        // the refused sign-in leaves the frame unsigned and open to another try
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, staleHeader.findViewById(R.id.qiandao_no).getVisibility());
        assertEquals(View.GONE, staleHeader.findViewById(R.id.qiandao_ok).getVisibility());
        assertTrue(staleHeader.findViewById(R.id.qiandao_frame).isClickable());
        // The server total is still 125, so the refused sign-in granted nothing.
        assertTrue(credits().contains("\"credits\":125"));
    }

    /** Left while the credits log and the explanation load: no late reply reaches a reset view. */
    @Test
    public void leavingWhileLoadingDeliversNoReply() {
        // Both screens are built and destroyed while this thread holds the stub server's monitor.
        // waitForRequests then waits for their outstanding requests, and the test passes if no
        // late reply fails against a destroyed screen.
        synchronized (server) {
            Robolectric.buildActivity(JiFenActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(IntegralExplainActivity.class).setup().pause().stop().destroy();
        }
        TestSupport.waitForRequests();
    }

    @Test
    public void explanationShowsTheServersContent() {
        // Sign type 1 opens in the signed state. The explanation is built from the intent the
        // right_text tap started, and the test waits until its WebView has loaded data.
        JiFenActivity a = open(1);
        a.findViewById(R.id.right_text).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralExplainActivity.class.getName(), next.getComponent().getClassName());
        IntegralExplainActivity explain = Robolectric.buildActivity(IntegralExplainActivity.class, next).setup().get();
        WebView web = (WebView) explain.findViewById(R.id.web_view);
        TestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日签到可获得5积分"));
    }
}
