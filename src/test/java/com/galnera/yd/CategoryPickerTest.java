/*
 * Tests two pickers against the stub server. The first is the product-info form: it is filled from
 * intent extras, checks its fields one at a time in a fixed order, and returns the edited values
 * as its result. The second is a three-level picker that walks category, then company, then
 * product from server data. At any level it stays where it was when a request fails, and it
 * finishes with all three choices as Category extras. The failure case works by repointing the
 * "yd.api.base" system property away from the server and then back.
 */
package com.galnera.yd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.net.model.Category;
import com.galnera.yd.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryPickerTest {
    /**
     * Kept so the failure test can point the API base back at this server once the failure has
     * been shown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    private static EditText edit(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /**
     * Inflates the row at a position with no convertView and reads its R.id.text label.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void productInfoIsPrefilledAndReturned() {
        Intent in = new Intent().putExtra("name", "耳机").putExtra("price", "99").putExtra("buy", "京东");
        CategoryPickerActivityQcl a = Robolectric.buildActivity(CategoryPickerActivityQcl.class, in).setup().get();
        assertEquals("耳机", edit(a, R.id.name_edit).getText().toString());
        assertEquals("99", edit(a, R.id.price_edit).getText().toString());
        assertEquals("京东", edit(a, R.id.buy_channel_edit).getText().toString());
        // The price is changed before confirming, so the result must carry the edited value and
        // not the prefilled one.
        edit(a, R.id.price_edit).setText("129");
        a.findViewById(R.id.text_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent out = shadowOf(a).getResultIntent();
        assertEquals("耳机", out.getStringExtra("name"));
        assertEquals("129", out.getStringExtra("price"));
        assertEquals("京东", out.getStringExtra("buy"));
    }

    @Test
    public void productInfoValidatesEachFieldInOrder() {
        // With an empty form, each tap on OK toasts the first field still empty, in the order
        // name, price, channel. The form stays open until every field is filled.
        CategoryPickerActivityQcl a = Robolectric.buildActivity(CategoryPickerActivityQcl.class).setup().get();
        View ok = a.findViewById(R.id.text_ok);
        ok.performClick();
        TestSupport.waitForToast("请输入商品名称");
        edit(a, R.id.name_edit).setText("耳机");
        ok.performClick();
        TestSupport.waitForToast("请输入购买价格");
        edit(a, R.id.price_edit).setText("99");
        ok.performClick();
        TestSupport.waitForToast("请输入购买渠道");
        assertFalse(a.isFinishing());
    }

    @Test
    public void threeLevelPickerWalksCategoryCompanyProduct() {
        CategoryPickerActivity a = Robolectric.buildActivity(CategoryPickerActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        TextView title = (TextView) a.findViewById(R.id.title);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("选择分类", title.getText().toString());
        assertEquals("手机", rowText(list, 0));

        // a failed load steps back to the level shown, so the next tap loads companies again
        System.setProperty("yd.api.base", "http://127.0.0.1:1");
        list.performItemClick(null, 0, 0);
        TestSupport.waitForToast("请求失败，请稍后重试");
        assertEquals("选择分类", title.getText().toString());
        // Restores the stub's URL. The property is global to the JVM, so leaving it changed would
        // break every later request in this and other tests.
        System.setProperty("yd.api.base", server.baseUrl());

        list.performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> "选择品牌".equals(title.getText().toString()));
        assertEquals(2, list.getAdapter().getCount()); // the phone makers alone
        assertEquals("华为", rowText(list, 0));
        // At the company level the row shows an arrow because another level follows. The product
        // rows below hide it because a tap there ends the picker.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.right_arrow).getVisibility());
        list.performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> "选择商品".equals(title.getText().toString()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mate 8", rowText(list, 0));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.right_arrow).getVisibility());
        // Tapping a product finishes with RESULT_OK. The company is read back by its title field,
        // while the category and the product are read by name.
        list.performItemClick(null, 0, 0);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent out = shadowOf(a).getResultIntent();
        assertEquals("手机", ((Category) out.getSerializableExtra("category")).name);
        assertEquals("华为", ((Category) out.getSerializableExtra("company")).title);
        assertEquals("Mate 8", ((Category) out.getSerializableExtra("product")).name);
    }
}
