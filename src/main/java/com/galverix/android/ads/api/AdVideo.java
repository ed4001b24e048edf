/*
 * Gives the app a video ad backed by a VideoController built in the constructor. The controller
 * reports through a VideoCallback adapter, which maps onVideoReceived to onReceiveVideoAd and
 * onVideoFailedToReceiveAd to onFailedToReceiveVideoAd. The click, play, finish and play-failure
 * events pass on under the same names. start, showVideo and stop go straight to the controller,
 * and no state is checked here.
 */
package com.galverix.android.ads.api;

import android.app.Activity;

import com.galverix.android.ads.callback.VideoCallback;
import com.galverix.android.ads.controller.VideoController;

public class AdVideo {
    private VideoController mController;
    
    /**
     * Null until setAdVideoListener is called. Each adapter method checks it per event, so events
     * that arrive before then are dropped.
     */
    AdVideoListener mVideoListener;
    
    public AdVideo(Activity activity, String adSpaceid) {
        mController = new VideoController(activity, adSpaceid);
        initListener();
    }
    
    private void initListener() {
        // The adapter is registered only once. Replacing mVideoListener later needs no new
        // registration, because the adapter reads the field at each call.
        mController.setListener(new VideoCallback() {

            @Override
            public void onVideoFailedToReceiveAd() {
                if (mVideoListener != null) {
                    mVideoListener.onFailedToReceiveVideoAd();
                }
            }

            @Override
            public void onVideoReceived() {
                if (mVideoListener != null) {
                    mVideoListener.onReceiveVideoAd();
                }
            }

            @Override
            public void onClickVideo() {
                if (mVideoListener != null) {
                    mVideoListener.onClickVideo();
                }
            }

            @Override
            public void onPlayVideoAd() {
                if (mVideoListener != null) {
                    mVideoListener.onPlayVideoAd();
                }
            }

            @Override
            public void onFinishVideo() {
                if (mVideoListener != null) {
                    mVideoListener.onFinishVideo();
                }
            }
            
            @Override
            public void onFailedToPlayVideoAd() {
                if (mVideoListener != null) {
                    mVideoListener.onFailedToPlayVideoAd();
                }
            }
        });
    }
    
    public void setAdVideoListener(AdVideoListener listener) {
        mVideoListener = listener;
    }
    
    /**
     * 视频广告显示到界面
     */
    public void showVideo() {
        mController.show();
    }
    
    /**
     * 视频广告开始请求广告
     */
    public void start() {
        mController.start();
    }
    
    /**
     * 视频广告结束请求
     */
    public void stop() {
        mController.stop();
    }
}
