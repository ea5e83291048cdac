/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboShareAPI (Weibo SDK), which no reachable
 * registry serves. Made by WeiboShareSDK.createWeiboAPI.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    /** True when the Weibo app is there to register with. */
    boolean registerApp();

    /** True when the Weibo app (com.sina.weibo) is installed. */
    boolean isWeiboAppInstalled();

    /** Hands the message to Weibo; false when it could not be sent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
