/*
 * Callbacks an app implements to follow a full-screen ad through request, display, click, landing
 * page and finish.
 */
package com.galverix.android.ads.api;

public interface AdFsListener {
	
	void onFailedToReceiveFullScreenAd();
	
	void onReceiveFullScreenAd();
	
	void onClickFullScreenAd();
	
	void onStartFullScreenLandPage();
	
	void onEndFullScreenLandpage();
	
	void onDisplayFullScreenAd();
	
	void onFinishFullScreenAd();
	
	
}
