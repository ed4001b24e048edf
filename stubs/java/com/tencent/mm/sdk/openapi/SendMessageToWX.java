/*
 * Stand-in for the WeChat SDK (no registry serves it): a web page shared to a chat or to the
 * moments.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        /**
         * These fields sit on the request here. In the WeChat SDK they travel in a WXMediaMessage.
         */
        public String title;
        public String description;
        public String webpageUrl;
        public int scene;
    }
}
