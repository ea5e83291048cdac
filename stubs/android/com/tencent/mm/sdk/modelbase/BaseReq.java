/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (WeChat open SDK), which no reachable
 * registry serves: the request type IWXAPI.sendReq takes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Identifies one request. */
    public String transaction;
}
