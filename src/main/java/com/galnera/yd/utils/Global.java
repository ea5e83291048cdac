package com.galnera.yd.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galnera.yd.net.model.User;
import com.google.gson.Gson;

/** App-wide state: screen size and the logged-in user (null when logged out). */
public class Global {
    public static int screenWidth;
    public static int screenHeight;
    /** height of the full-width title images and pagers: 9/16 of the screen width */
    public static int preferredImageHeight;
    public static User user;

    /** Called by App.onCreate after Settings.init. */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        preferredImageHeight = screenWidth * 9 / 16;
        user = Settings.isLoggedIn() ? new Gson().fromJson(Settings.getProfile(), User.class) : null;
    }
}
