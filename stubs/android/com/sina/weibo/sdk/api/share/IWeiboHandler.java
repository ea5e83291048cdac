/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboHandler (Weibo SDK), which no reachable
 * registry serves: the receiver of share results.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
