/*
 * onCreate reads the Uri, gets a downsampled bitmap from decode, and keeps its centred square in
 * mCropped, which both the preview and save use. decode opens the stream twice, first for bounds
 * only and then for pixels at a power-of-two sample size. onClick routes confirm through save and
 * every other button to a cancelled result. A failed save keeps the screen open with a toast, so
 * the user can retry or cancel.
 */
package com.galnera.yd.api.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnera.yd.PublishSpareActivity4_ImageFilter;
import com.galnera.yd.R;
import com.galnera.yd.api.lib.config.Constant;
import com.galnera.yd.api.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image given as a Uri under PublishSpareActivity4_ImageFilter.IMAGE_URI to its centred
 * square and shows that square. Confirm saves it as a JPEG under Constant.CACHEPATH (or this app's
 * cache dir when unset) and returns its path as "tag_image_path" with RESULT_OK; cancel, back or an
 * unreadable image return RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CropActivity";
    /** Longest side the photo is decoded to, enough for an upload and small enough for memory. */
    private static final int MAX_SIDE = 1600;

    /**
     * Set in onCreate before the buttons can be clicked; when decoding fails the activity finishes
     * before it is set.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_ok).setOnClickListener(this);
        Uri uri = getIntent().getParcelableExtra(PublishSpareActivity4_ImageFilter.IMAGE_URI);
        Bitmap source = uri == null ? null : decode(uri);
        if (source == null) {
            Toast.makeText(this, R.string.crop_read_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // e.g. a 1600x1200 bitmap gives side 1200 and offsets (200, 0), trimming 200 px from each
        // side of the width.
        int side = Math.min(source.getWidth(), source.getHeight());
        mCropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            opts.inSampleSize = 1;
            // Doubles until the longest side fits: 4000x3000 gives 4000/1 and 4000/2 above 1600,
            // then 4000/4 = 1000, so inSampleSize is 4, about 1000x750.
            while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            Logger.d(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok) {
            String path = save();
            if (path == null) {
                Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
                // Returns without finishing, so the screen stays open for another try or a cancel.
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("tag_image_path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String save() {
        // Constant.CACHEPATH wins when set; otherwise a crop folder inside the app cache is used.
        File dir = Constant.CACHEPATH != null ? new File(Constant.CACHEPATH) : new File(getCacheDir(), "crop");
        // An existing directory is used as is; otherwise mkdirs must succeed or save returns null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A millisecond timestamp keeps names distinct between saves.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Logger.d(TAG, "saved " + file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.d(TAG, "cannot save " + file + ": " + e);
            return null;
        }
    }
}
