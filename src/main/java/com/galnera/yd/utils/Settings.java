package com.galnera.yd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnera.yd.net.model.User;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Persistent settings (SharedPreferences): the logged-in user's profile JSON and login token, and
 * the Weibo access token. Logged in means a token is kept.
 */
public class Settings {
    private static final String PREFS = "yd_settings";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_WEIBO_TOKEN = "weibo_token";
    private static final String KEY_WEIBO_UID = "weibo_uid";
    private static final String KEY_WEIBO_EXPIRES = "weibo_expires";

    private static SharedPreferences sPrefs;

    /** Called by App.onCreate. */
    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The logged-in user as JSON (a User), null when logged out. */
    public static String getProfile() {
        return sPrefs.getString(KEY_PROFILE, null);
    }

    /** The login token, null when logged out. */
    public static String getToken() {
        return sPrefs.getString(KEY_TOKEN, null);
    }

    /** Keeps the user and token of a login (or a refreshed profile) and sets Global.user. */
    public static void saveProfile(User user, String token) {
        sPrefs.edit().putString(KEY_PROFILE, new Gson().toJson(user))
                .putString(KEY_TOKEN, token).apply();
        Global.user = user;
    }

    /** Logout: forgets the profile and token and clears Global.user. */
    public static void clear() {
        sPrefs.edit().remove(KEY_PROFILE).remove(KEY_TOKEN).apply();
        Global.user = null;
    }

    public static void saveWeiboAccessToken(Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        sPrefs.edit().putString(KEY_WEIBO_TOKEN, token.getToken())
                .putString(KEY_WEIBO_UID, token.getUid())
                .putLong(KEY_WEIBO_EXPIRES, token.getExpiresTime()).apply();
    }
}
