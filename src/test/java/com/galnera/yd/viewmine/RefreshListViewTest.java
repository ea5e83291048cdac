/*
 * Unit tests of RefreshListView's pull-to-refresh header and load-more footer on a bare Activity
 * with three rows. setUp installs a listener that counts onRefreshing and onLoadingMore calls in
 * calls, then idles so the header and footer are measured. Each hidden part sits above its place
 * through a negative top padding; the tests read that padding back to see whether it is hidden or
 * shown. drag sends a synthetic DOWN, MOVE and UP sequence and idles afterwards, so state changes
 * and callbacks have run when assertions follow.
 */
package com.galnera.yd.viewmine;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnera.yd.R;
import com.galnera.yd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
    private RefreshListView list;
    private final int[] calls = new int[2]; // onRefreshing, onLoadingMore

    @Before
    public void setUp() {
        TestSupport.startServer();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with null attributes, as when a view is created in code.
        list = new RefreshListView(a, null);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setOnRefreshingListener(new RefreshListView.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                calls[0]++;
            }

            @Override
            public void onLoadingMore() {
                calls[1]++;
            }
        });
        a.setContentView(list);
        // Idling lets layout measure the header, so its negative padding holds its real height
        // when the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag from y0 through the given points, then the finger lifts. */
    private void drag(int y0, int... ys) {
        // Events are spaced 100 ms apart, starting at the current uptime.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int y : ys) {
            t += 100;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // Lifts at the last y given, so at least one point must be passed.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownGoesThroughItsStatesAndRefreshesOnlyWhenReleasedPastTheHeader() {
        View header = list.getAdapter().getView(0, null, list);
        TextView state = (TextView) header.findViewById(R.id.tv_refreshheader_state);
        View progress = header.findViewById(R.id.pb_refreshheader_progress);
        // The header's height is read from its hidden padding, which is minus that height.
        int h = -header.getPaddingTop();
        assertTrue(h > 0);

        // Pulling half the height and releasing returns the header to -h and makes no callback.
        drag(20, 20 + h / 2); // not far enough: back to hidden, no refresh
        assertEquals(-h, header.getPaddingTop());
        assertEquals(0, calls[0]);

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // A move of h + 10 pixels, from 20 to 30 + h, passes the header's height, so the state
        // changes to release-to-refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 30 + h, 0));
        assertEquals("松开刷新", state.getText().toString());
        // Moving back to 30, only 10 pixels below the start, returns the state to pull-to-refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 50, 30, 0));
        assertEquals("下拉刷新", state.getText().toString());
        // Releasing past the header's height shows the progress bar, opens the header fully
        // (padding 0) and calls onRefreshing once.
        drag(20, 30 + h);
        assertEquals("正在刷新", state.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(0, header.getPaddingTop());
        assertEquals(1, calls[0]);
        drag(20, 30 + h); // a second pull while refreshing starts nothing
        assertEquals("正在刷新", state.getText().toString());
        assertEquals(0, header.getPaddingTop());
        assertEquals(1, calls[0]);

        // refreshFinished(false) hides the header and the progress bar, resets the text and toasts
        // the network-check message.
        list.refreshFinished(false);
        assertEquals("下拉刷新", state.getText().toString());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(-h, header.getPaddingTop());
        TestSupport.waitForToast("请检查网络");
    }

    @Test
    public void reachingTheEndShowsTheFooterAndLoadsMoreOnceUntilFinished() {
        // The footer is the last item the adapter returns.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        int hidden = footer.getPaddingTop();
        assertTrue(hidden < 0);
        // Dragging up from y 100 to 20 over the three rows reaches the end of the list.
        drag(100, 60, 20); // up over the rows

        assertEquals(1, calls[1]);
        assertEquals(0, footer.getPaddingTop());
        // A second drag while loading does not call onLoadingMore again.
        drag(100, 60, 20);
        assertEquals(1, calls[1]);
        // After loadMoreFinished hides the footer, the next drag to the end loads again.
        list.loadMoreFinished();
        assertEquals(hidden, footer.getPaddingTop());
        drag(100, 60, 20);
        assertEquals(2, calls[1]);
        // None of the upward drags started a refresh.
        assertEquals(0, calls[0]);
    }
}
