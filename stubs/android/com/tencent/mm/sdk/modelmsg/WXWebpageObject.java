/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject (WeChat open SDK), which no reachable
 * registry serves: the web page link a WXMediaMessage carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
