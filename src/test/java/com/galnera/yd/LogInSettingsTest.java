/*
 * Robolectric tests of logging in and out against the stub server. The first test keeps
 * MainActivity alive and logs in through LogInActivity, then logs out through SettingsActivity.
 * After each step it checks the stored token, the global user, and the me tab's header and log-in
 * prompt. The second test covers an empty password, a password the server refuses, and the
 * settings screen while logged out. Both tests submit the form through its own button, so each
 * attempt runs the activity's normal click handling.
 */
package com.galnera.yd;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogInSettingsTest {
    @Before
    public void setUp() {
        // Starts the stub server before each test, so every log-in request made below gets an
        // answer.
        TestSupport.startServer();
    }

    /**
     * Overwrites both fields on each call, so one LogInActivity can be submitted several times, as
     * the second test does.
     */
    private static void submit(LogInActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in_button).performClick();
    }

    @Test
    public void logInAndLogOutSwitchTheMeTab() {
        // Built first and kept alive, so the test can watch its me tab react to a log-in and a
        // log-out made in other activities.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = TestSupport.tab(main, R.id.tab_me);
        View header = me.findViewById(R.id.header);
        View prompt = me.findViewById(R.id.no_login);
        TextView name = (TextView) me.findViewById(R.id.name);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The assertions below expect these credentials to give the token "tok-demo" and user id
        // "1".
        submit(login, "demo", "123456");
        // The reply arrives asynchronously, so the test waits for the activity to finish before it
        // reads the result code.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tok-demo", Settings.getToken());
        assertEquals("1", Global.user.user_id);
        assertEquals(login.getString(R.string.log_in_success), ShadowToast.getTextOfLatestToast());
        // The me tab catches up after the log-in screen has finished, so its header and name are
        // waited on rather than asserted at once.
        TestSupport.waitUntil(() -> header.getVisibility() == View.VISIBLE && "小美".equals(name.getText().toString()));
        assertEquals(View.GONE, prompt.getVisibility());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View logOut = settings.findViewById(R.id.log_out);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        // The settings screen finishes and the stored state is cleared within the click itself, so
        // no wait is needed here, but the me tab's change still arrives later.
        assertTrue(settings.isFinishing());
        assertFalse(Settings.isLoggedIn());
        assertNull(Global.user);
        TestSupport.waitUntil(() -> prompt.getVisibility() == View.VISIBLE);
        // On log-out the header becomes INVISIBLE, not GONE, while the prompt comes back.
        assertEquals(View.INVISIBLE, header.getVisibility());
    }

    @Test
    public void logInValidatesFieldsAndShowsTheServersRefusal() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The empty password is rejected on the device: the toast is already showing right after
        // the click, with nothing awaited.
        submit(login, "demo", "");
        assertEquals(login.getString(R.string.log_in_empty), ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server, and its refusal shows as a toast; the screen stays
        // open with no token or user stored.
        submit(login, "demo", "wrong");
        TestSupport.waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(Settings.isLoggedIn());
        assertNull(Global.user);
        // logged out, the settings screen offers no log-out
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.log_out).getVisibility());
    }
}
