/*
 * Receives share results from the WeChat SDK as an Activity. onCreate builds an IWXAPI from the
 * static appId and passes the launching intent to handleIntent, which calls onResp back on this
 * activity. onResp shows a toast, clears appId, reports the result to the static adapter, and then
 * finishes. appId, shareType and shareAdapter are static, set by callers before the activity
 * starts, and only read here.
 */
package com.galverix.android.share.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galverix.android.share.adapter.AdchinaBaseAdapter;
import com.galverix.android.share.ui.ShareToast;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAdChina extends Activity implements IWXAPIEventHandler {

    private static int shareType = -1;

    public static String appId = "";

    public static int shareState = -1;

    public static boolean isSharing = false;

    private static int SUCCESS_NOTIFY_CODE = 241;

    private static int FAILURE_NOTIFY_CODE = 242;

    private static AdchinaBaseAdapter shareAdapter;

    public void onReq(final BaseReq req) {
    }

    public void onResp(final BaseResp resp) {

        Log.e("BaseResp", resp + "");

        // Only ERR_OK counts as success; denial, cancel and every other code take the failure
        // path.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                onShareSuccess();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onShareFailure();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onShareFailure();
                break;

            default:
                onShareFailure();
                break;
        }
        // Closes the activity whatever the outcome.
        finish();
    }

    private void onShareSuccess() {
        ShareToast.show("分享成功", this, 1000, false);
        clearAppId();
        notifyShareFinish(true);
    }

    public static void setShareType(final int shareType) {
        WXAdChina.shareType = shareType;
    }
    
    public static void setShareAdapter(final AdchinaBaseAdapter adapter) {
        WXAdChina.shareAdapter = adapter;
    }

    private void onShareFailure() {
        ShareToast.show("分享失败", this, 1000, false);
        clearAppId();
        notifyShareFinish(false);
    }

    private void clearAppId() {
        WXAdChina.appId = "";
    }

    public void notifyShareFinish(final boolean isSuccess) {
        if (shareAdapter != null) {
            // Only share types 1 and 2 are reported, with the type passed as text, for example 2
            // becomes "2"; the default -1 reports nothing.
            if (shareType == 1 || shareType == 2) {
                shareAdapter.sendShareFinish(isSuccess, shareType + "", "");
            }
            
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Uses whatever appId holds when the activity starts; a result from an earlier share has
        // already reset it to empty.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.handleIntent(this.getIntent(), this);
    }

}
