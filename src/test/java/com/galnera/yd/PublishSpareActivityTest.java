/*
 * Robolectric tests of PublishSpareActivity4_ImageFilter, which publishes a post with photos, a
 * category tag, product info, a description and a share choice. setUp logs in, clears the static
 * images list, and builds the activity. The helpers drive the screens it starts for results.
 * pickAndCrop answers the gallery pick with a real PNG and runs CropActivity, enterProductInfo
 * fills CategoryPickerActivityQcl, and cell binds a photo cell without layout. The tests check a
 * full publish against the server's list, the eight-photo limit and delete confirmation, and the
 * order of field checks together with the close dialog.
 */
package com.galnera.yd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnera.yd.api.lib.ui.activity.CropActivity;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.responses.SpareListResponse;
import com.galnera.yd.viewmine.tagview.TagView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishSpareActivityTest {
    /**
     * Each test gets a fresh activity and its shadow from setUp.
     */
    private PublishSpareActivity4_ImageFilter activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.logIn();
        // images is static, so it outlives each activity; it is cleared so no photos from an
        // earlier test remain.
        PublishSpareActivity4_ImageFilter.images.clear();
        activity = Robolectric.buildActivity(PublishSpareActivity4_ImageFilter.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** Answers the pending gallery pick with a real image file, runs CropActivity and returns its result. */
    private Intent pickAndCrop() throws Exception {
        // The pending for-result start must be the gallery pick, ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 60x40 red PNG is written to a temp file, so the activity and CropActivity read an
        // actual image from the returned Uri.
        File file = File.createTempFile("photo", ".png");
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick makes the activity start CropActivity for a result, which is read
        // next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // Confirming the crop sets RESULT_OK and a result intent, which is then delivered back as
        // the crop's result.
        c.findViewById(R.id.crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Intent result = shadowOf(c).getResultIntent();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, result);
        // Returns the crop request with the crop result attached under "result". A test can then
        // feed the same result again and add photos without new picks.
        return crop.intent.putExtra("result", result);
    }

    /** Fills the product info through CategoryPickerActivityQcl, as the user would. */
    private void enterProductInfo(String name) {
        // The product row starts the picker for a result. The picker's own result code and intent
        // are passed back unchanged.
        activity.findViewById(R.id.product_relativelayout).performClick();
        ShadowActivity.IntentForResult req = shadow.getNextStartedActivityForResult();
        CategoryPickerActivityQcl p = Robolectric.buildActivity(CategoryPickerActivityQcl.class, req.intent).setup().get();
        ((EditText) p.findViewById(R.id.name_edit)).setText(name);
        ((EditText) p.findViewById(R.id.price_edit)).setText("88");
        ((EditText) p.findViewById(R.id.buy_channel_edit)).setText("天猫");
        p.findViewById(R.id.text_ok).performClick();
        shadow.receiveResult(req.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private TagView tags() {
        TagView tags = (TagView) activity.findViewById(R.id.hot_tagview);
        // Hot tags load asynchronously; five are expected before any is clicked.
        TestSupport.waitUntil(() -> tags.getChildCount() == 5);
        return tags;
    }

    private void publish() {
        activity.findViewById(R.id.publish_button).performClick();
    }

    @Test
    public void publishesPhotoWithCategoryProductAndDescription() throws Exception {
        pickAndCrop();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // One photo gives two items. The limit test below shows the extra one is the add cell: 8
        // photos give 9.
        assertEquals(2, recycler.getAdapter().getItemCount());
        TagView tags = tags();
        // The tag at index 2 is the one the server record later shows as category_id 3.
        assertEquals("数码", ((TextView) tags.getChildAt(2)).getText().toString());
        tags.getChildAt(2).performClick();
        // A selected tag's text turns white.
        assertEquals(Color.WHITE, ((TextView) tags.getChildAt(2)).getCurrentTextColor());
        enterProductInfo("新耳机");
        assertEquals("新耳机", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.desc_edit)).setText("音质很好");
        // A share option is chosen. After publishing, the toasts show that choice and then that
        // the app is not installed, which is the latest toast.
        activity.findViewById(R.id.weixin_rb).performClick();
        publish();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(ShadowToast.showedToast("发布成功"));
        assertTrue(ShadowToast.showedToast("选择微信"));
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // The new post is first on page 1 of the short list, and each field entered above is
        // checked there.
        SpareItem top = new Gson().fromJson(TestSupport.post("short", "act=lists&page=1"), SpareListResponse.class).data[0];
        assertEquals("新耳机", top.title);
        assertEquals("1", top.user_id);
        assertEquals(3, top.category_id);
        assertEquals("88", top.price);
        assertEquals("天猫", top.buy_channel);
        assertEquals("音质很好", top.description);
        assertEquals(1, top.images.length);
    }

    @Test
    public void photosAreAddedUpToEightAndDeletedAfterConfirm() throws Exception {
        Intent crop = pickAndCrop();
        // Seven more deliveries of the same crop result bring the photos to 8 and the adapter to 9
        // items.
        for (int i = 0; i < 7; i++) {
            shadow.receiveResult(crop, Activity.RESULT_OK, crop.getParcelableExtra("result"));
        }
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        assertEquals(9, adapter.getItemCount());
        // With 8 photos the add cell only shows the limit toast and starts no pick.
        cell(recycler, 8).performClick();
        TestSupport.waitForToast("最多只能上传8张图片");
        assertNull(shadow.getNextStartedActivityForResult());

        // Tapping a photo asks for confirmation first. Confirming leaves 7 photos plus the add
        // cell, 8 items, and the add cell at position 7 starts a pick again.
        cell(recycler, 0).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("删除此照片?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> adapter.getItemCount() == 8);
        cell(recycler, 7).performClick();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    /** The cell at position as the adapter binds it (the row shows four at a time). */
    private static View cell(RecyclerView recycler, int position) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // Creates a view-type-0 holder and binds the position into it directly. Cells past the
        // visible four are never laid out, so they cannot be found in the recycler.
        RecyclerView.ViewHolder h = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(h, position);
        return h.itemView.findViewById(R.id.image);
    }

    @Test
    public void publishValidatesEachMissingFieldAndCloseAsksFirst() throws Exception {
        // Each publish shows the toast for the first missing item, in this order: photo, category,
        // buying channel, description. The screen stays open throughout.
        publish();
        TestSupport.waitForToast("请至少添加一张图片");
        pickAndCrop();
        publish();
        TestSupport.waitForToast("请选择分类");
        tags().getChildAt(0).performClick();
        publish();
        TestSupport.waitForToast("请到商品页输入购买渠道");
        enterProductInfo("面霜");
        publish();
        TestSupport.waitForToast("请输入描述");
        assertFalse(activity.isFinishing());
        // an upload with no reply at all is a failure: the screen stays for another try
        ((EditText) activity.findViewById(R.id.desc_edit)).setText("很润");
        TestSupport.replyAlways("");
        publish();
        TestSupport.waitForToast("发布失败，请重试");
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定放弃这次发布吗？", shadowOf(ask).getMessage().toString());
        // The neutral button only dismisses the dialog and keeps the screen. The positive one
        // finishes with RESULT_OK.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.waitUntil(() -> !ask.isShowing());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // nothing was uploaded: still 13 posts, page 2 holds 3
        assertEquals(3, new Gson().fromJson(TestSupport.post("short", "act=lists&page=2"), SpareListResponse.class).data.length);
    }
}
