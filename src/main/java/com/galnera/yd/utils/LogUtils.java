/*
 * Writes to logcat only when BuildConfig.DEBUG is true; in other builds both methods do nothing.
 */
package com.galnera.yd.utils;

import android.util.Log;

import com.galnera.yd.BuildConfig;

/** Logcat output, only in debug builds. */
public class LogUtils {
    private static final String TAG = "yd";

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf logs a null msg as "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
