package com.galnera.yd;

import android.os.Looper;

import com.galnera.yd.net.responses.ProfileResponse;
import com.galnera.yd.stub.StubServer;
import com.galnera.yd.utils.Settings;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: a fresh stub server per test, the bounded main-looper wait, log-in and a raw act. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts a fresh stub server (seed state) on a free port and points the app at it. */
    public static StubServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("yd.api.base", server.baseUrl());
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

    /** Waits until the latest toast reads text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
        ProfileResponse r = new Gson().fromJson(post("member", "act=login&account=demo&password=123456"),
                ProfileResponse.class);
        Settings.saveProfile(r.data, r.token);
    }
}
