/*
 * Builds shared image-loader options: one placeholder for the loading, empty-URI and failure
 * cases, memory and disk caching, EXIF orientation, and RGB_565 bitmaps.
 */
package com.galnera.yd.utils;

import android.graphics.Bitmap;

import com.galnera.yd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Display options of the content images: product placeholder, memory and disk cache. */
public class ImageLoaderOptions {
    /**
     * Built once, when the class loads, through ImageUtils, which calls back into cached.
     */
    public static final DisplayImageOptions options = ImageUtils.getProductDisplayOption(
            R.drawable.default_product_image);

    /**
     * Package-private so ImageUtils can build from it; RGB_565 drops alpha and uses two bytes per
     * pixel.
     */
    static DisplayImageOptions.Builder cached(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
