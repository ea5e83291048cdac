/*
 * Robolectric tests for the main screen's list tabs, run against a stub server that setUp starts
 * for each test. They cover the home banner's timed advance and the screen each banner page opens,
 * home list paging and pull-to-refresh, the reload view that the home, community and spare tabs
 * show after a failed load, a hidden banner when the server sends none, and
 * NetworkHelper.rewriteUrl. Failures come from stopping the server or from pointing
 * NetworkHelper.API_BASE_PROPERTY at an unreachable loopback port. Tests that change that system
 * property put it back before they reload. Waits use TestSupport's condition and request helpers,
 * except in the banner test, which moves the main looper's clock by fixed durations.
 */
package com.galnera.yd.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.BannerDetailActivity;
import com.galnera.yd.HomeDetailActivity;
import com.galnera.yd.MainActivity;
import com.galnera.yd.MassiveTestActivity;
import com.galnera.yd.R;
import com.galnera.yd.SearchActivity;
import com.galnera.yd.SpareDetailActivity;
import com.galnera.yd.TestSupport;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept so that listsShowReloadViewWhenServerIsDownAndReloadOnTap can stop the server before
     * the activity starts; the other tests never read it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Reads the current text of the view with this id under root, which must be a TextView or the
     * cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks the banner counter as it advances and wraps, then taps each of the five pages and
     * checks the started screen, its id extra and, on the first two pages, the events_item extra;
     * the search icon is checked last.
     */
    @Test
    public void bannerAdvancesAndOpensByTypeAndSearchOpens() {
        MainActivity a = TestSupport.startMain();
        View home = TestSupport.tab(a, R.id.tab_home);
        ListView list = (ListView) home.findViewById(R.id.list);
        ViewPager banner = (ViewPager) home.findViewById(R.id.top_vp);
        // Both conditions are needed: a full first page of ten rows alone does not show that the
        // banner data has arrived, and the counter below is read from that data.
        TestSupport.waitUntil(() -> banner.getAdapter() != null && TestSupport.rows(list) == 10);
        assertEquals("1/5", text(home, R.id.top_text_num));
        // A phone shows the window; Robolectric leaves it app-invisible, and the banner does not advance on an
        // invisible window. Shown, the window draws, and Robolectric's legacy graphics never end a scroll-bar fade
        // (a list whose bar starts fading redraws forever and the looper never idles): put the fade off first.
        list.setScrollBarDefaultDelayBeforeFade(Integer.MAX_VALUE / 8);
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Four seconds of looper time is enough for the test to expect one advance, from item 0 to
        // item 1, so the counter reads "2/5".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banner.getCurrentItem());
        assertEquals("2/5", text(home, R.id.top_text_num));
        assertEquals("周末市集活动报名", text(home, R.id.top_text));
        // This brings the looper to 20 seconds in all, or 16 seconds for four more advances at the
        // same pace as the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("1/5", text(home, R.id.top_text_num)); // 2, 3, 4, 5, then back to the first

        // Parallel arrays indexed by banner page: the screen expected, the extra key it reads, and
        // the id it should carry. Pages 0 and 1 both open HomeDetailActivity, and page 4 opens
        // SpareDetailActivity under the same discovery_item key.
        Class<?>[] screens = {HomeDetailActivity.class, HomeDetailActivity.class, MassiveTestActivity.class,
                BannerDetailActivity.class, SpareDetailActivity.class};
        String[] keys = {"discovery_item", "discovery_item", "massive_test_item", "banner_item_key", "discovery_item"};
        String[] ids = {"101", "102", "201", "301", "401"};
        for (int i = 0; i < 5; i++) {
            // Asks the adapter for page i directly, so each page can be tapped without scrolling
            // the pager to it.
            View page = (View) banner.getAdapter().instantiateItem(banner, i);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A DOWN then an UP at the same point (5, 5) forms a tap, and each tap starts one
                // activity.
                page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
            }
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own tap started.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getStringExtra(keys[i]));
            if (i < 2) { // the catid 2 article also gets the banner image
                // Page 0 must lack events_item and page 1 must have it.
                assertEquals(i == 1, next.hasExtra("events_item"));
            }
        }
        // right_image_title is the search entry in the home title bar.
        home.findViewById(R.id.right_image_title).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home pages: page 2 appends, the last page says "no more" at once, a pull reloads page 1 alone. */
    @Test
    public void listPagesToTheEndAndPullRefreshes() {
        MainActivity a = TestSupport.startMain();
        ListView list = (ListView) TestSupport.tab(a, R.id.tab_home).findViewById(R.id.list);
        // Ten rows is the size of the first home page.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
        TestSupport.loadMore(list);
        // Page 2 adds two rows, for 12 in all.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 12);
        // getItemAtPosition counts header rows, so the header count is added to reach data row 11,
        // which is the last row of page 2.
        assertEquals("旅行收纳好物", ((DiscoveryItem) list.getItemAtPosition(list.getHeaderViewsCount() + 11)).title);
        TestSupport.loadMore(list);
        // A third page request produces the no_more toast instead of rows.
        TestSupport.waitForToast(a.getString(R.string.no_more));
        TestSupport.pull(list);
        // Dropping back to ten rows shows that the pull replaced both pages with page 1 instead of
        // adding to them.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 10);
    }

    /** All three lists: a dead server shows the reload view and the failure toast; a tap there loads again. */
    @Test
    public void listsShowReloadViewWhenServerIsDownAndReloadOnTap() {
        // The server is stopped before MainActivity starts, so the first load of every tab fails.
        server.stop();
        MainActivity a = TestSupport.startMain();
        int[] tabs = {R.id.tab_home, R.id.tab_community, R.id.tab_spare};
        // The expected first-page row count for each tab, in the order of tabs; the community tab
        // has five.
        int[] rows = {10, 5, 10};
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            View v = views[i] = TestSupport.tab(a, tabs[i]);
            TestSupport.waitForToast(a.getString(R.string.generic_failure));
            TestSupport.waitUntil(() -> v.findViewById(R.id.reLoadView).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, v.findViewById(R.id.list).getVisibility());
            // Clears recorded toasts so that the next tab's wait cannot be met by this tab's
            // failure toast.
            ShadowToast.reset();
        }
        // Starts a fresh server; its return value is ignored, and the field still holds the
        // stopped one.
        TestSupport.startServer();
        for (int i = 0; i < 3; i++) {
            TestSupport.tab(a, tabs[i]);
            views[i].findViewById(R.id.reLoadView).performClick();
            ListView list = (ListView) views[i].findViewById(R.id.list);
            // Copied into a local so the lambda captures an effectively final value; rows[i] would
            // capture the changing loop index.
            int n = rows[i];
            TestSupport.waitUntil(() -> TestSupport.rows(list) == n);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, views[i].findViewById(R.id.reLoadView).getVisibility());
        }
    }

    /** All three lists, paged to their end: a failed pull ends its header, and the reload shows page 1 alone. */
    @Test
    public void failedPullEndsItsHeaderAndReloadShowsPageOne() {
        MainActivity a = TestSupport.startMain();
        // The working base is saved here so it can be restored after each failed pull.
        String base = System.getProperty(NetworkHelper.API_BASE_PROPERTY);
        int[] tabs = {R.id.tab_home, R.id.tab_community, R.id.tab_spare};
        int[] rows = {10, 5, 10};
        for (int i = 0; i < 3; i++) {
            View v = TestSupport.tab(a, tabs[i]);
            ListView list = (ListView) v.findViewById(R.id.list);
            int n = rows[i];
            TestSupport.waitUntil(() -> TestSupport.rows(list) == n);
            TestSupport.loadMore(list); // home and spare posts: page 2; community: no more
            // Lets the page-2 request finish against the live server before the base is
            // redirected.
            TestSupport.waitForRequests();
            // Port 1 on loopback accepts no connection, so the pull below fails.
            System.setProperty(NetworkHelper.API_BASE_PROPERTY, "http://127.0.0.1:1");
            TestSupport.pull(list);
            TestSupport.waitUntil(() -> v.findViewById(R.id.reLoadView).getVisibility() == View.VISIBLE);
            // Adapter position 0 is the refresh header, and its first child is the state TextView;
            // showing pull_refresh again means the failed pull ended its refreshing state.
            View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
            assertEquals(a.getString(R.string.pull_refresh), ((TextView) header).getText().toString());
            System.setProperty(NetworkHelper.API_BASE_PROPERTY, base);
            v.findViewById(R.id.reLoadView).performClick();
            TestSupport.waitForRequests();
            // Exactly n rows after the reload means the rows of page 2 were dropped and only page
            // 1 is shown.
            assertEquals(n, TestSupport.rows(list));
        }
    }

    /** With no banner from the server, home and community keep their banner hidden. */
    @Test
    public void noBannerLeavesTheBannerHidden() {
        // Every reply is a success whose data array is empty, so no banner items and no rows
        // arrive.
        TestSupport.replyAlways("{\"result\":1,\"msg\":\"\",\"data\":[]}");
        MainActivity a = TestSupport.startMain();
        for (int tab : new int[] {R.id.tab_home, R.id.tab_community}) {
            View v = TestSupport.tab(a, tab);
            TestSupport.waitForRequests();
            // top_news is the banner container and stays GONE when there are no banner items.
            assertEquals(View.GONE, v.findViewById(R.id.top_news).getVisibility());
        }
    }

    @Test
    public void apiBaseSettingReplacesSchemeAndHostOnly() {
        // The base ends in a slash; the assertions below show how that slash is handled.
        System.setProperty(NetworkHelper.API_BASE_PROPERTY, "http://127.0.0.1:8089/");
        // Scheme, host and port are replaced, while the path and query are kept.
        assertEquals("http://127.0.0.1:8089/discover?x=1",
                NetworkHelper.rewriteUrl("https://api.sample-host.example:8443/discover?x=1"));
        // A URL with no path becomes the base without its trailing slash.
        assertEquals("http://127.0.0.1:8089", NetworkHelper.rewriteUrl("http://api.shop.example"));
        // With the property cleared, URLs pass through unchanged, and the cleared property cannot
        // leak into later tests.
        System.clearProperty(NetworkHelper.API_BASE_PROPERTY);
        assertEquals("http://api.shop.example/short", NetworkHelper.rewriteUrl("http://api.shop.example/short"));
    }
}
