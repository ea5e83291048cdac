/*
 * Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK (Weibo SDK), which no reachable
 * registry serves. Its IWeiboShareAPI is a plain share: "installed" asks the PackageManager for
 * com.sina.weibo, and sendRequest hands text, title and link to that app as an ACTION_SEND Intent.
 * No app key check, no network.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** The app key only matters to the real Weibo app. */
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                WeiboMultiMessage msg = request.multiMessage;
                if (msg == null || !isWeiboAppInstalled()) {
                    return false;
                }
                StringBuilder text = new StringBuilder();
                if (msg.textObject != null && msg.textObject.text != null) {
                    text.append(msg.textObject.text);
                }
                if (msg.mediaObject != null && msg.mediaObject.actionUrl != null
                        && text.indexOf(msg.mediaObject.actionUrl) < 0) {
                    text.append(' ').append(msg.mediaObject.actionUrl);
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIBO_PACKAGE)
                        .putExtra(Intent.EXTRA_TEXT, text.toString().trim());
                if (msg.mediaObject != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, msg.mediaObject.title);
                }
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
