/*
 * Stand-in for the WeChat SDK (no registry serves it). Requests go to the WeChat app as an
 * intent; WeChat answers by starting the app's callback activity with EXTRA_ERR_CODE set.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static final String ACTION_SEND = "com.tencent.mm.sdk.openapi.SEND";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to decide whether to check WeChat's
     * app signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // Other request kinds throw ClassCastException here, unlike the SDK's sendReq.
                SendMessageToWX.Req message = (SendMessageToWX.Req) req;
                Intent intent = new Intent(ACTION_SEND).setPackage("com.tencent.mm")
                        .putExtra("appid", appId).putExtra("scene", message.scene)
                        .putExtra("title", message.title).putExtra("description", message.description)
                        .putExtra("url", message.webpageUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
