/*
 * Static helpers shared by the app's screens: main-thread dispatch, toasts, mapping a failed
 * request to a message, opening log-in, relative time labels, dp-to-pixel conversion, and sharing
 * to the system chooser, QQ and WeChat. Both showToast overloads end in runOnUIThread, so they can
 * be called from network callbacks on any thread. showErrorMsg and the QQ and WeChat share helpers
 * report through showToast. The two public WeChat entry points differ only in the scene flag they
 * pass to shareWeChat.
 */
package com.galnera.yd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galnera.yd.App;
import com.galnera.yd.LogInActivity;
import com.galnera.yd.R;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** Delay (ms) of a pull-to-refresh reload. */
    public static final int TIME_LATER = 1000;

    /** Runs r now when on the main thread, else posts it there. */
    public static void runOnUIThread(Runnable r) {
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so its Runnable is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // Posting means the caller does not wait, and r runs after whatever the main thread is
            // already doing.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void showToast(int resId) {
        // The text comes from the application context, so this works with no Activity at hand; a
        // resource that resolves to empty text shows nothing.
        showToast(App.getInstance().getString(resId));
    }

    /** A short toast; nothing for empty text. */
    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not depend on which screen is
                // showing.
                Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The toast for a failed request: the server's msg, no network, or generic failure. */
    public static void showErrorMsg(VolleyError error) {
        // Only an error whose cause is ErrorResponseException shows its own message. A null error,
        // or any other cause, falls through to the connectivity check, which picks between "check
        // the network" and generic failure.
        if (error != null && error.getCause() instanceof ErrorResponseException) {
            showToast(error.getMessage());
        } else if (!NetUtil.checkNet(App.getInstance())) {
            showToast(R.string.generic_check);
        } else {
            showToast(R.string.generic_failure);
        }
    }

    /** Opens the log-in screen. */
    public static void askLogIn(Context context) {
        Intent intent = new Intent(context, LogInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前" within three days, else the date. */
    public static String getDateString(long seconds) {
        // Both values are whole seconds. A timestamp in the future gives a negative diff and so
        // reads "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            // Integer division floors: a diff of 7300 gives 2 hours, not 2.03.
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 3 * 24 * 3600) {
            // For example, 200000 seconds gives 200000 / 86400 = 2, so "2天前". From 259200 seconds
            // (three days) on, the absolute date is shown.
            return diff / (24 * 3600) + "天前";
        }
        // The date is formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The system share sheet with title and link (type, image and bitmap are not sent). */
    public static void launchShareActivity(Activity activity, String title, String url,
                                           String type, String image, String description,
                                           Bitmap bmp) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // When url is empty the text is the title alone, otherwise the title, a space and the url.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? title : title + " " + url);
        // createChooser makes the picker appear on every share instead of reusing a remembered
        // default app.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_to)));
    }

    /** Shares title, description, link and image to QQ; failures are toasted. */
    public static void shareQQUtil(Tencent tencent, Activity activity, String title, String url,
                                   String image, String description, Bitmap bmp) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // The image is sent to QQ as a URL string, not as bitmap data.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        // Completion and cancel are silent; only onError gives feedback.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
                // Falls back to the share_failed text when QQ gives no error detail.
                showToast(TextUtils.isEmpty(error.errorDetail)
                        ? App.getInstance().getString(R.string.share_failed) : error.errorDetail);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void shareWeChatFriends(IWXAPI api, String title, String url, String image,
                                          String description, Bitmap bmp) {
        shareWeChat(api, title, url, description, bmp, false);
    }

    public static void shareWeChatTimeline(IWXAPI api, String title, String url, String image,
                                           String description, Bitmap bmp) {
        shareWeChat(api, title, url, description, bmp, true);
    }

    /** A web page message to a WeChat chat or the timeline, with bmp as thumbnail. */
    private static void shareWeChat(IWXAPI api, String title, String url, String description,
                                    Bitmap bmp, boolean timeline) {
        // The install check comes first, so a phone without WeChat gets the not-installed message
        // rather than the not-supported one.
        if (!api.isWXAppInstalled()) {
            showToast(R.string.wechat_not_installed);
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            showToast(R.string.wechat_not_supported);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(ImageUtils.getWeChatShareBitmap(bmp));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction label.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // true posts to the timeline, false sends to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq returning false means the request was not handed to WeChat; only that case is
        // reported here.
        if (!api.sendReq(req)) {
            showToast(R.string.share_failed);
        }
    }
}
