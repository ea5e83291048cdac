/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Weibo SDK), which no reachable registry
 * serves: a share of text and a web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
