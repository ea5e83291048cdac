/*
 * Stand-in for com.sina.weibo.sdk.constant.WBConstants (Weibo SDK), which no reachable registry
 * serves: the share result codes, with the SDK's values.
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
