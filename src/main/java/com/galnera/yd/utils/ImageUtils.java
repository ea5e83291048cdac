package com.galnera.yd.utils;

import android.graphics.Bitmap;

import com.galnera.yd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtils {
    /** WeChat takes thumbnails up to 32 KB; 120 px on the long side stays well below. */
    private static final int SHARE_THUMB_SIZE = 120;

    /** Avatar options: the default avatar while loading and on failure. */
    public static DisplayImageOptions getAvatarDisplayOption() {
        return ImageLoaderOptions.cached(R.drawable.default_avatar).build();
    }

    /** Content image options with the given placeholder drawable. */
    public static DisplayImageOptions getProductDisplayOption(int placeholder) {
        return ImageLoaderOptions.cached(placeholder).build();
    }

    /** A small copy of bmp for a share thumbnail, null for a null bitmap. */
    public static Bitmap getWeChatShareBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (w <= SHARE_THUMB_SIZE && h <= SHARE_THUMB_SIZE) {
            return bmp;
        }
        float scale = (float) SHARE_THUMB_SIZE / Math.max(w, h);
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
