/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK), which no reachable
 * registry serves. Analytics only: events are logged to logcat and sent or stored nowhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }
}
