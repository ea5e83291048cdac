/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX (WeChat open SDK), which no reachable
 * registry serves: a share request to a chat (WXSceneSession) or the timeline (WXSceneTimeline).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
