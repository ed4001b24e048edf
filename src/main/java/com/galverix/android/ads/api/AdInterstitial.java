/*
 * Exposes interstitial ads through an InterstitialController that each instance creates for
 * itself. initListener runs once from the constructor and registers a callback whose five methods
 * each forward the same event to mItstListener when one is set, and drop it otherwise. start,
 * showItst and stop delegate to the controller. They are final, so a subclass cannot change that
 * delegation.
 */
package com.galverix.android.ads.api;

import android.app.Activity;

import com.galverix.android.ads.callback.InterstitialCallback;
import com.galverix.android.ads.controller.InterstitialController;

public class AdInterstitial {
    private InterstitialController mController;

    /**
     * Package-private and looked up at each event. A listener set after start still gets later
     * callbacks, but events that came before it are lost.
     */
    AdInterstitialListener mItstListener;
    
    public AdInterstitial(Activity activity, String adSpaceid) {
        mController = new InterstitialController(activity, adSpaceid);
        initListener();
    }
    
    private void initListener() {
        mController.setListener(new InterstitialCallback() {

            @Override
            public void onFailedToReceiveItstAd() {
                if (mItstListener != null) {
                    mItstListener.onFailedToReceiveItstAd();
                }
            }

            @Override
            public void onReceivedItstAd() {
                if (mItstListener != null) {
                    mItstListener.onReceivedItstAd();
                }
            }

            @Override
            public void onClickItst() {
                if (mItstListener != null) {
                    mItstListener.onClickItst();
                }
            }

            @Override
            public void onDisplayItst() {
                if (mItstListener != null) {
                    mItstListener.onDisplayItst();
                }
            }

            @Override
            public void onCloseItst() {
                if (mItstListener != null) {
                    mItstListener.onCloseItst();
                }
            }
        });
    }
    
    /**
     * Passing null detaches the listener; no event is kept back for a later one.
     */
    public void setAdInterstitialListener(AdInterstitialListener listener) {
        mItstListener = listener;
    }
    
    /**
     * 插屏广告显示到界面
     */
    public final void showItst() {
        mController.show();
    }
    
    /**
     * 插屏广告开始请求广告
     */
    public final void start() {
        mController.start();
    }
    
    /**
     * 插屏广告结束请求
     */
    public final void stop() {
        mController.stop();
    }
    
}
