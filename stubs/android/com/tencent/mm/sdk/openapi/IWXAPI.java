/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat open SDK), which no reachable registry
 * serves. Made by WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** True when the WeChat app (com.tencent.mm) is installed. */
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
