/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo SDK), which no reachable registry
 * serves. authorize asks the Weibo app (com.sina.weibo) to authorise; with the app absent the
 * listener gets onWeiboException. authorizeCallBack passes the app's reply on: a result holding
 * access_token goes to onComplete, one holding "error" to onWeiboException, anything else to
 * onCancel. No auth server, no network.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity mActivity;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        Intent intent = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onWeiboException(new WeiboException("未安装微博客户端，无法授权"));
            return;
        }
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("未安装微博客户端，无法授权"));
        }
    }

    /** To be called from the activity's onActivityResult. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
            return;
        }
        Bundle extras = data != null ? data.getExtras() : null;
        if (resultCode == Activity.RESULT_OK && extras != null
                && !TextUtils.isEmpty(extras.getString("access_token"))) {
            mListener.onComplete(extras);
        } else if (extras != null && !TextUtils.isEmpty(extras.getString("error"))) {
            mListener.onWeiboException(new WeiboException(extras.getString("error")));
        } else {
            mListener.onCancel();
        }
    }
}
