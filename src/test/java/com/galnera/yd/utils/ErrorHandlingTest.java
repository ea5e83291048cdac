/*
 * A single Robolectric test that submits AttendActivity's enrol form three times and expects a
 * different toast each time: the server's own error text while logged out, generic_failure when
 * the server cannot be reached, and generic_check when there is no active network. Each step keeps
 * the state set by the one before it, so the steps must run in this order.
 */
package com.galnera.yd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.galnera.yd.AttendActivity;
import com.galnera.yd.R;
import com.galnera.yd.TestSupport;
import com.galnera.yd.net.NetworkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * AttendActivity's enrol goes through BaseActivity.mErrorListener: logged out, the server's
     * error reply "请先登录" is toasted; an unreachable server toasts generic_failure; with no
     * network, generic_check.
     */
    @Test
    public void errorRepliesFailuresAndOfflineToastDifferently() {
        Context app = RuntimeEnvironment.getApplication();
        // Article 201 is the item being enrolled in.
        Intent intent = new Intent(app, AttendActivity.class).putExtra("article_id", "201");
        AttendActivity attend = Robolectric.buildActivity(AttendActivity.class, intent).setup().get();
        ((EditText) attend.findViewById(R.id.attend_name)).setText("张三");
        ((EditText) attend.findViewById(R.id.attend_phone)).setText("13800000009");

        // With no session, the server replies with an error message, which is shown as a toast,
        // and the activity stays open.
        attend.findViewById(R.id.attend_submit).performClick();
        TestSupport.waitForToast("请先登录");
        assertFalse(attend.isFinishing());

        // Port 1 on loopback refuses connections; the property is not restored within this test.
        System.setProperty(NetworkHelper.API_BASE_PROPERTY, "http://127.0.0.1:1");
        attend.findViewById(R.id.attend_submit).performClick();
        TestSupport.waitForToast(app.getString(R.string.generic_failure));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next submit report generic_check instead of
        // generic_failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        attend.findViewById(R.id.attend_submit).performClick();
        TestSupport.waitForToast(app.getString(R.string.generic_check));
    }
}
