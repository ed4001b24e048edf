package com.galverix.android.ads.api;

/**
 * Callbacks for interstitial load, display, click and close.
 */
public interface AdInterstitialListener {
    void onFailedToReceiveItstAd();
    
    void onReceivedItstAd();
    
    void onClickItst();
    
    void onDisplayItst();

    void onCloseItst();
}
