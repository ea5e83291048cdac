/*
 * main passes port 0 so the server takes a free port, and sets yd.api.base before JUnitCore runs
 * Host so the app reads it at launch; the exit code is 1 when that run fails. Host drains the main
 * looper every 20 ms for up to 20 seconds, stopping once the list holds rows beyond its header and
 * footer views.
 */
package com.galnera.yd.stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.MainActivity;
import com.galnera.yd.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host part only. Starts the stub server (stubs/) on 127.0.0.1, points the app at it
 * through yd.api.base, launches MainActivity under Robolectric (the host on this machine), waits until
 * the home tab has loaded its banner and list, prints a one-line summary and saves a PNG of the screen.
 * Run it with `mvn -q test-compile exec:exec`.
 */
public class StartApp {
    static String outDir = "target";

    public static void main(String[] args) {
        if (args.length > 0) {
            outDir = args[0];
        }
        StubServer server = StubServer.start(0);
        System.setProperty("yd.api.base", server.baseUrl());
        Result result = new JUnitCore().run(Host.class);
        server.stop();
        if (!result.wasSuccessful()) {
            System.out.println("start failed: " + result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void launch() throws Exception {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            long deadline = System.currentTimeMillis() + 20000;
            ViewPager banner = null;
            ListView list = null;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                banner = (ViewPager) root.findViewById(R.id.top_vp);
                list = (ListView) root.findViewById(R.id.list);
                if (banner != null && banner.getAdapter() != null && list != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
                    break;
                }
                Thread.sleep(20);
            }
            int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
            System.out.println("home tab: banner " + banner.getAdapter().getCount() + " pages ("
                    + ((TextView) root.findViewById(R.id.top_text_num)).getText() + " \""
                    + ((TextView) root.findViewById(R.id.top_text)).getText() + "\"), list " + rows + " rows");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(outDir, "start-home.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + png.getPath());
        }
    }
}
