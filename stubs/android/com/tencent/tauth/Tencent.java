/*
 * Stand-in for com.tencent.tauth.Tencent (QQ open SDK), which no reachable registry serves.
 * A plain share: shareToQQ hands title, summary and link to the QQ app (com.tencent.mobileqq) as
 * an ACTION_SEND Intent. With QQ absent it reports UiError through the listener; no login, no
 * network. A started share is finished in QQ, so onComplete is not called.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context mContext;

    private Tencent(Context context) {
        mContext = context;
    }

    /** The app id only matters to the real SDK's login server. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    private boolean isQQInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled()) {
            fail(listener, "未安装QQ");
            return;
        }
        String text = params.getString(QQShare.SHARE_TO_QQ_SUMMARY, "") + " "
                + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL, "");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, params.getString(QQShare.SHARE_TO_QQ_TITLE))
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(listener, "QQ无法打开");
        }
    }

    private static void fail(IUiListener listener, String detail) {
        if (listener != null) {
            listener.onError(new UiError(-1, "分享失败", detail));
        }
    }
}
