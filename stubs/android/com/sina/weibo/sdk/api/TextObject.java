/*
 * Stand-in for com.sina.weibo.sdk.api.TextObject (Weibo SDK), which no reachable registry
 * serves: the text part of a WeiboMultiMessage.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
