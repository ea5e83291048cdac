/*
 * Stand-in for com.sina.weibo.sdk.exception.WeiboException (Weibo SDK), which no reachable
 * registry serves: the error handed to WeiboAuthListener.onWeiboException.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
