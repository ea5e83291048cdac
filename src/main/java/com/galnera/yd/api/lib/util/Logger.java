package com.galnera.yd.api.lib.util;

import android.util.Log;

/**
 * Debug logging of the image library, written only in debug builds.
 */
public class Logger {
    public static void d(String tag, String msg) {
        if (com.galnera.yd.BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
