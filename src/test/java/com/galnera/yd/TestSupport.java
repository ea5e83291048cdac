package com.galnera.yd;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.responses.ProfileResponse;
import com.galnera.yd.stub.StubServer;
import com.galnera.yd.utils.Settings;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: a fresh stub server per test, the bounded main-looper wait, log-in and a raw act. */
public final class TestSupport {
    private static StubServer server;
    /** The request queue's sequence number when this test began. */
    private static int firstRequest;

    private TestSupport() {
    }

    /** Starts a fresh stub server (seed state) on a free port and points the app at it. */
    public static StubServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("yd.api.base", server.baseUrl());
        firstRequest = NetworkHelper.getInstance().getRequestQueue().getSequenceNumber();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper until the app's request queue holds none of this test's requests (every reply
     * delivered). An earlier test's request whose reply was due on the reset looper stays there; it is skipped.
     */
    public static void waitForRequests() {
        waitUntil(() -> {
            int[] inFlight = {0};
            NetworkHelper.getInstance().getRequestQueue()
                    .cancelAll(request -> request.getSequence() > firstRequest && inFlight[0]++ < 0);
            return inFlight[0] == 0;
        });
    }

    /** Waits until the latest toast reads text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Taps a loaded detail screen's share buttons: the share sheet opens with the item's link (ending in urlEnd),
     * and QQ, WeChat friend and timeline toast that their app is not installed (the stand-ins find none).
     */
    public static void checkShares(Activity a, String urlEnd) {
        a.findViewById(R.id.right_image).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(urlEnd));
        int[] buttons = {R.id.right_image_qq, R.id.right_image_weinxin, R.id.right_image_friend};
        String[] toasts = {"未安装QQ", "您还没有安装微信", "您还没有安装微信"};
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            a.findViewById(buttons[i]).performClick();
            waitForToast(toasts[i]);
        }
    }

    /**
     * Opens a detail screen whose load fails and taps its four share buttons: each does nothing. The share tasks
     * run at once here, so one that fails fails the test.
     */
    public static void checkSharesBeforeLoad(Class<? extends Activity> cls, Intent intent) {
        System.setProperty("yd.api.base", "http://127.0.0.1:1");
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        waitForRequests();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int id : new int[] {R.id.right_image, R.id.right_image_qq, R.id.right_image_weinxin, R.id.right_image_friend}) {
            a.findViewById(id).performClick();
        }
        ShadowPausedAsyncTask.overrideExecutor(null);
        System.setProperty("yd.api.base", server.baseUrl());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Points the app at a server that gives every act this reply (HTTP 200), one the stub never gives. */
    public static void replyAlways(String body) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> {
                ex.getRequestBody().readAllBytes();
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            s.start();
            System.setProperty("yd.api.base", "http://127.0.0.1:" + s.getAddress().getPort());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts an act to the stub server as the app would (module: action, member, ...) and returns the reply body. */
    public static String post(String module, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + module).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in as the seeded account demo (user 1), as LogInActivity leaves it: Settings and Global.user. */
    public static void logIn() {
        logIn("demo");
    }

    /** Logs in as a seeded account (all share the password 123456). */
    public static void logIn(String account) {
        ProfileResponse r = new Gson().fromJson(post("member", "act=login&account=" + account + "&password=123456"),
                ProfileResponse.class);
        Settings.saveProfile(r.data, r.token);
    }

    /** Starts MainActivity in touch mode, as on a phone (a list then selects no row and lies at its top). */
    public static MainActivity startMain() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps a bottom tab of MainActivity and returns the view of the fragment it then shows. */
    public static View tab(Activity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the load-more footer of a WaterDropListView. */
    public static void loadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /**
     * Drags a WaterDropListView down by 300 px from its top and lets go, and lets the second pass that its
     * refresh waits. The first small moves go to a row or to the list's own scroll start, as on a phone.
     */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {200, 220, 230, 530, 530};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 100, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
