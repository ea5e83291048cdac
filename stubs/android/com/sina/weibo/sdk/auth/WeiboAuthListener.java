/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener (Weibo SDK), which no reachable registry
 * serves: the result callback of a Weibo authorisation (SsoHandler).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
