package com.galnera.yd.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Makes the app's working directory (for cropped photos) and returns its path, ending in "/":
     * on external storage when there is one, else in the internal cache.
     */
    public String makeAppDir() {
        File base = mContext.getExternalCacheDir();
        if (base == null) {
            base = mContext.getCacheDir();
        }
        File dir = new File(base, "yd");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = base;
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
