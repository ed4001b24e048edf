/*
 * Callbacks for a video ad's request outcome, click, playback start, finish and playback failure.
 */
package com.galverix.android.ads.api;

public interface AdVideoListener {
    void onFailedToReceiveVideoAd();

    void onReceiveVideoAd();

    void onClickVideo();

    void onPlayVideoAd();

    void onFinishVideo();

    void onFailedToPlayVideoAd();
}
