/*
 * Stand-in for com.sina.weibo.sdk.api.share.BaseResponse (Weibo SDK), which no reachable registry
 * serves: a share result (errCode is a WBConstants.ErrorCode).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;
}
