/*
 * Wraps a FullScreenController for the app. The constructor builds the controller and installs an
 * adapter, which relays each controller callback to the app's AdFsListener and renames
 * onFsReceived and onFsFailedToReceiveAd to the public names. start, showFs and stop pass straight
 * through to the controller. The listener can be set or swapped at any time; events that arrive
 * while none is set are dropped.
 */
package com.galverix.android.ads.api;

import android.app.Activity;

import com.galverix.android.ads.callback.FullScreenListener;
import com.galverix.android.ads.controller.FullScreenController;

public class AdFullScreen {
	
	private FullScreenController mController;
	
	/**
	 * Read by the adapter at each event, so setAdFsListener takes effect from the next callback
	 * on; null silences them.
	 */
	AdFsListener mFsListener;
	
	public AdFullScreen(Activity activity,
			String adSpaceid) {
		mController = new FullScreenController(activity,
				adSpaceid);
		initListener();
	}
	private void initListener() {
		mController.setListener(new FullScreenListener(){

			@Override
			public void onClickFullScreenAd() {
				if (mFsListener != null) {
					mFsListener.onClickFullScreenAd();
				}
			}

			@Override
			public void onDisplayFullScreenAd() {
				if (mFsListener != null) {
					mFsListener.onDisplayFullScreenAd();
				}
			}

			@Override
			public void onEndFullScreenLandpage() {
				if (mFsListener != null) {
					mFsListener.onEndFullScreenLandpage();
				}
			}

			@Override
			public void onFinishFullScreenAd() {
				if (mFsListener != null) {
					mFsListener.onFinishFullScreenAd();
				}
			}

			@Override
			public void onFsFailedToReceiveAd() {
				if (mFsListener != null) {
					mFsListener.onFailedToReceiveFullScreenAd();
				}
			}

			@Override
			public void onFsReceived() {
				if (mFsListener != null) {
					mFsListener.onReceiveFullScreenAd();
				}
			}

			@Override
			public void onStartFullScreenLandPage() {
				if (mFsListener != null) {
					mFsListener.onStartFullScreenLandPage();
				}
			}
			
		});
	}
	
	public void setAdFsListener(AdFsListener adFsListener) {
		mFsListener = adFsListener;
	}
	
	/**
	 * 全屏广告显示到界面
	 */
	public void showFs() {
		mController.show();
	}
	
	/**
	 * 全屏广告开始请求广告
	 */
	public void start() {
		mController.start();
	}
	/**
	 * 全屏广告结束请求
	 */
	public void stop() {
		mController.stop();	
	}
}
