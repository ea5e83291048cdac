/*
 * Covers two web-page screens and the image viewer. Each web screen takes a URL extra under its
 * own key, and the test checks that its WebView loaded that URL unchanged. The viewer takes an
 * array of URLs and a start position, shows a one-based position-of-total indicator that follows
 * paging, and closes when a page is tapped.
 */
package com.galnera.yd;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAndImageActivitiesTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void browserAndBannerCommenLoadTheirPage() {
        String url = "http://www.shop.example/item/201";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        BannerCommenActivity commen = Robolectric.buildActivity(BannerCommenActivity.class,
                new Intent().putExtra("commen_url_key", url + "?c")).setup().get();
        assertEquals(url + "?c", shadowOf((WebView) commen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void imagePagerStartsAtPosAndATapCloses() {
        // The test reads only paging and the indicator, so whether these addresses serve any
        // picture does not matter.
        String[] urls = {"http://127.0.0.1:1/img/red.png", "http://127.0.0.1:1/img/blue.png",
                "http://127.0.0.1:1/img/green.png"};
        ViewImageActivity a = Robolectric.buildActivity(ViewImageActivity.class,
                new Intent().putExtra("urls", urls).putExtra("pos", 1)).setup().get();
        ViewGroup root = (ViewGroup) a.findViewById(android.R.id.content);
        // The viewer's views are reached by position: the content root holds a frame whose first
        // child is the pager and whose second is the indicator.
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        ViewPager pager = (ViewPager) frame.getChildAt(0);
        TextView indicator = (TextView) frame.getChildAt(1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator counts from one, so pos 1 (the second of three pages) reads 2/3, and
        // moving to index 2 reads 3/3.
        assertEquals("2/3", indicator.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
        pager.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }
}
