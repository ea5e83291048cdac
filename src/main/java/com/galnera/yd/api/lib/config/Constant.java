package com.galnera.yd.api.lib.config;

/**
 * Values measured at run time and shared by the image screens: the publish screen sets them
 * (PublishSpareActivity4_ImageFilter.initBitmap), CropActivity reads CACHEPATH.
 */
public class Constant {
    /** Directory for cropped photos; null until set, then CropActivity uses its own cache dir. */
    public static String CACHEPATH;
    public static int displayWidth;
    public static int displayHeight;
    /** Screen density (dp to px factor). */
    public static float scale = 1f;
}
