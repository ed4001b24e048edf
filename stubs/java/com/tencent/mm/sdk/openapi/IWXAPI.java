/*
 * Stand-in for the WeChat SDK (no registry serves it): the app's link to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Only two calls exist here. The WeChat SDK also has registerApp, which it expects before sendReq.
 */
public interface IWXAPI {
    /**
     * Hands the request to WeChat; false when WeChat is not there.
     */
    boolean sendReq(BaseReq req);

    /**
     * Turns WeChat's answer carried in the intent into a call of the handler; false when the
     * intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
