/*
 * Drives the search screen through three outcomes against a freshly seeded server. A keyword of
 * only spaces yields a toast. A matching keyword sent from the keyboard's search action fills the
 * list with one item. A keyword with no hits empties the list and shows the empty view.
 */
package com.galnera.yd;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galnera.yd.net.model.DiscoveryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() {
        // Each test gets a fresh server, so the hit counts asserted below come from the seed data
        // and not from what an earlier test did.
        TestSupport.startServer();
    }

    @Test
    public void searchesByKeywordShowsNoResultAndToastsOnEmptyKeyword() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = (EditText) a.findViewById(R.id.search_keyword);
        ListView list = (ListView) a.findViewById(R.id.list);
        keyword.setText("  ");
        a.findViewById(R.id.search_button).performClick();
        TestSupport.waitForToast(a.getString(R.string.search_empty_keyword));

        keyword.setText("耳机");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reply arrives asynchronously, so the main looper is pumped until the adapter
        // reflects it; waitUntil fails the test after ten seconds.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("蓝牙耳机横评", ((DiscoveryItem) list.getItemAtPosition(0)).title);

        keyword.setText("火星");
        a.findViewById(R.id.search_button).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
    }
}
