/*
 * Robolectric tests of MainActivity's tabs against a stub server. The server is kept in a field so
 * one test can lock it. The tests cover the home banner and list, switching between the list tabs
 * and the me tab, and the publish button's log-in gate. They also check that leaving while
 * requests are pending lets no reply through, and that a recreation on the spare tab keeps one set
 * of fragments. The shown helper keeps only fragments that are not hidden; the tests expect
 * exactly one of them at a time.
 */
package com.galnera.yd;

import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.api.lib.waterListlib.WaterDropListView;
import com.galnera.yd.fragments.HomeFragment;
import com.galnera.yd.fragments.SpareFragmentNew;
import com.galnera.yd.listener.ListenerConstans;
import com.galnera.yd.stub.StubServer;
import com.galnera.yd.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so leavingWhileTheTabsLoadDeliversNoReply can synchronize on it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Filters the fragment manager's fragments down to those whose isHidden is false, which tells
     * which tab is on screen.
     */
    private static List<Fragment> shown(MainActivity a) {
        return a.getFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).collect(Collectors.toList());
    }

    @Test
    public void homeTabShowsBannerAndList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        ViewPager banner = (ViewPager) activity.findViewById(R.id.top_vp);
        // The banner adapter and the list rows arrive asynchronously. Rows beyond the header and
        // footer views show that the data has loaded.
        TestSupport.waitUntil(() -> banner.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The banner has five pages and its counter starts on the first, hence "1/5".
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals("1/5", ((TextView) activity.findViewById(R.id.top_text_num)).getText().toString());
        // Header and footer views are subtracted to count data rows only; for example, 12 items
        // with one header and one footer leave 10.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(list.getVisibility() == View.VISIBLE);
    }

    /** Each tab shows its own loaded content, the others hidden; back on home the home list is there again. */
    @Test
    public void tabsSwitchAndShowTheirContent() {
        MainActivity a = TestSupport.startMain();
        // Tabs and expected row counts pair up by index: community 5, spare 10, home 10. Home
        // comes last, to check that its list is still there after the others.
        int[] tabs = {R.id.tab_community, R.id.tab_spare, R.id.tab_home};
        int[] rows = {5, 10, 10};
        for (int i = 0; i < tabs.length; i++) {
            ListView list = (ListView) TestSupport.tab(a, tabs[i]).findViewById(R.id.list);
            int n = rows[i];
            // n is copied into an effectively final local so the lambda can capture it; rows[i]
            // cannot be used there because i changes.
            TestSupport.waitUntil(() -> TestSupport.rows(list) == n);
            assertTrue(((RadioButton) a.findViewById(tabs[i])).isChecked());
        }
        View me = TestSupport.tab(a, R.id.tab_me);
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility()); // logged out: the log-in prompt
        // Only the me tab is visible at the end, so every other fragment is hidden.
        assertEquals(1, shown(a).size());
    }

    @Test
    public void publishAsksToLogInWhenLoggedOutAndOpensTheEditorWhenLoggedIn() {
        MainActivity a = TestSupport.startMain();
        // Logged out, publish uses a plain start for LogInActivity. Logged in, it opens the editor
        // for a result, so the two checks use different shadow getters.
        a.findViewById(R.id.publish).performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestSupport.logIn();
        a.findViewById(R.id.publish).performClick();
        assertEquals(PublishSpareActivity4_ImageFilter.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Left while the four tabs load (logged in) and the list tabs wait to refresh after a pull: their requests are
     * cancelled and no refresh goes out, so no late reply reaches a reset view.
     */
    @Test
    public void leavingWhileTheTabsLoadDeliversNoReply() {
        TestSupport.logIn();
        synchronized (server) { // the stub server answers each act under its own lock: nothing until the activity is gone
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.tab(c.get(), R.id.tab_community);
            TestSupport.tab(c.get(), R.id.tab_spare);
            TestSupport.tab(c.get(), R.id.tab_me);
            for (Fragment f : c.get().getFragmentManager().getFragments()) {
                // Only fragments that implement the pull listener get onRefresh; all other
                // fragments are skipped.
                if (f instanceof WaterDropListView.IWaterDropListViewListener) {
                    ((WaterDropListView.IWaterDropListViewListener) f).onRefresh(); // as a pull does
                }
            }
            // Destroyed while the lock is still held, so every request made above is still
            // unanswered when the activity is gone.
            c.pause().stop().destroy();
        }
        // Advances the main looper's clock by TIME_LATER, so a refresh scheduled after the pull
        // would now be due, then waits for the stub's pending requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.TIME_LATER));
        TestSupport.waitForRequests();
    }

    /** A recreation (rotation) on the spare tab keeps one set of tabs, the spare list shown and reloadable. */
    @Test
    public void recreatedOnTheSpareTabShowsTheSpareListAlone() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.tab(c.get(), R.id.tab_spare);
        // Recreates and then idles the main looper, so the restored fragment transactions run
        // before anything is counted.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity a = c.get();
        // Only the home and spare tabs were opened, so two fragments mean the recreation added no
        // duplicate set.
        assertEquals(2, a.getFragmentManager().getFragments().size());
        List<Fragment> shown = shown(a);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof SpareFragmentNew);
        // The static listener must be the fragment now on screen, not the instance from before the
        // recreation.
        assertSame(shown.get(0), ListenerConstans.myUpDataListviewListener);
        ListView list = (ListView) shown.get(0).getView().findViewById(R.id.list);
        // Reloadable: the recreated spare list fills with its 10 rows again.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);

        // Switching back to home must hide the spare fragment, leaving home as the only visible
        // one.
        TestSupport.tab(a, R.id.tab_home);
        shown = shown(a);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof HomeFragment);
    }
}
