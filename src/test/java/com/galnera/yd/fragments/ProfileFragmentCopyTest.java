/*
 * Robolectric tests for the "me" tab of MainActivity: the logged-out prompt, the logged-in header
 * and its counters, the list chosen by each counter button, the points and messages entries with
 * the unread red point, a log-out while the tab's view is destroyed, and the reload view after a
 * failed load. Tests that need a session call TestSupport.logIn before openMeTab builds the
 * activity, so the tab's first load already runs as that user. openMeTab fills the main and me
 * fields that the text, count and nextStarted helpers read, so it must run before any of them.
 */
package com.galnera.yd.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnera.yd.JiFenActivity;
import com.galnera.yd.LogInActivity;
import com.galnera.yd.MainActivity;
import com.galnera.yd.MessageActivity;
import com.galnera.yd.R;
import com.galnera.yd.SettingsActivity;
import com.galnera.yd.TestSupport;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentCopyTest {
    private MainActivity main;
    private View me;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Opens MainActivity's "me" tab; me is the ProfileFragmentCopy's view. */
    private void openMeTab() {
        // setup() drives the activity through create, start and resume, so the tab's view exists
        // when it is looked up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me = TestSupport.tab(main, R.id.tab_me);
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while the view has no adapter, so "not loaded yet" is told apart from an empty
     * list.
     */
    private int count(int id) {
        AdapterView<?> list = (AdapterView<?>) me.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Each call removes and returns the oldest started intent that has not been read, so each
     * tap's intent is read once.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsLogInPrompt() {
        openMeTab();
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility());
        // The header is only INVISIBLE, while the radio group is GONE.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.radio_group).getVisibility());
        me.findViewById(R.id.no_login_text).performClick();
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Settings can be reached without a session, through the logged-out screen's own icon.
        me.findViewById(R.id.right_image_nologin).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsHeaderCountersAndFourLists() {
        TestSupport.logIn();
        openMeTab();
        // Waits for both the user's name and a three-item grid, so the header and the first list
        // have both loaded.
        TestSupport.waitUntil(() -> "小美".equals(text(R.id.name)) && count(R.id.my_grid) == 3);
        assertEquals(View.VISIBLE, me.findViewById(R.id.header).getVisibility());
        assertEquals("爱生活，爱分享", text(R.id.sign));
        assertEquals("3", text(R.id.num_spare));
        assertEquals("1", text(R.id.num_test));
        assertEquals("2", text(R.id.num_follow));
        assertEquals("3", text(R.id.num_funs));

        // Each counter button reloads my_list; the counts 1, 2 and 3 tell the three lists apart.
        me.findViewById(R.id.my_massive_tests).performClick();
        TestSupport.waitUntil(() -> count(R.id.my_list) == 1);
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_list).getVisibility());
        assertEquals(true, me.findViewById(R.id.my_massive_tests).isSelected());
        me.findViewById(R.id.my_follow).performClick();
        TestSupport.waitUntil(() -> count(R.id.my_list) == 2);
        me.findViewById(R.id.my_funs).performClick();
        TestSupport.waitUntil(() -> count(R.id.my_list) == 3);
        // Selection moves to the tapped button, so the earlier follow button is no longer
        // selected.
        assertEquals(false, me.findViewById(R.id.my_follow).isSelected());
    }

    @Test
    public void pointsMessagesRedPointAndSettings() {
        TestSupport.logIn();
        openMeTab();
        // demo has five unread messages (member stat)
        TestSupport.waitUntil(() -> me.findViewById(R.id.message_red_point).getVisibility() == View.VISIBLE
                && me.findViewById(R.id.jifen).getVisibility() == View.VISIBLE);

        me.findViewById(R.id.jifen).performClick();
        Intent points = nextStarted();
        assertEquals(JiFenActivity.class.getName(), points.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the assertion instead of reading as 0.
        assertEquals(120, points.getIntExtra("jifen_num_key", -1));
        assertEquals(0, points.getIntExtra("sign_type_key", -1));
        assertEquals(5, points.getIntExtra("tomorrow_val_num", -1));

        // the tap checks the messages again: let that reply land before the message screen hides the point
        me.findViewById(R.id.back).performClick();
        // The tap also sends a request; waiting lets its reply arrive before the message screen
        // clears the red point, so a late reply cannot show the point again.
        TestSupport.waitForRequests();
        Intent messages = nextStarted();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        // Running MessageActivity from the started intent is what marks the messages read in this
        // test.
        Robolectric.buildActivity(MessageActivity.class, messages).setup();
        TestSupport.waitUntil(() -> me.findViewById(R.id.message_red_point).getVisibility() == View.GONE);

        me.findViewById(R.id.right_image).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * A log-out while the tab's view is destroyed and the fragment kept (detached) reaches no reset view; the view
     * made again shows the log-in prompt.
     */
    @Test
    public void logOutWhileTheViewIsDestroyedReachesNoView() {
        TestSupport.logIn();
        openMeTab();
        TestSupport.waitForRequests();
        // Finds the "me" fragment under the tag tab3.
        Fragment tab = main.getFragmentManager().findFragmentByTag("tab3");
        // Detaching with commitNow destroys the fragment's view at once but keeps the fragment, so
        // the broadcast below arrives while there is no view to reset.
        main.getFragmentManager().beginTransaction().detach(tab).commitNow();
        Settings.clear(); // as SettingsActivity logs out
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("intent_user_logged_out"));
        // LocalBroadcastManager delivers through the main looper, so idling is needed before the
        // receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Attaching creates the view again, and that new view must show the log-in prompt.
        main.getFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.no_login).getVisibility());
    }

    @Test
    public void failedLoadShowsReloadViewThatReloads() {
        TestSupport.logIn();
        // Saved so the working base can be restored before the reload.
        String base = System.getProperty(NetworkHelper.API_BASE_PROPERTY);
        System.setProperty(NetworkHelper.API_BASE_PROPERTY, "http://127.0.0.1:1");
        openMeTab();
        TestSupport.waitUntil(() -> me.findViewById(R.id.reLoadView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, me.findViewById(R.id.my_linearLayout).getVisibility());
        // The most recent toast must be the generic failure text.
        assertEquals(main.getString(R.string.generic_failure), ShadowToast.getTextOfLatestToast());
        // let the tab's other failing loads land before the server is back
        TestSupport.waitForRequests();

        // With the base restored, the tap on the reload view must load the profile and hide the
        // reload view again.
        System.setProperty(NetworkHelper.API_BASE_PROPERTY, base);
        me.findViewById(R.id.reLoadView).performClick();
        TestSupport.waitUntil(() -> "小美".equals(text(R.id.name)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_linearLayout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.reLoadView).getVisibility());
    }
}
