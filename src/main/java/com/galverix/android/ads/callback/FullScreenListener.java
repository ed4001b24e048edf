package com.galverix.android.ads.callback;

/**
 * What a FullScreenController reports to its AdFullScreen.
 */
public interface FullScreenListener {
	void onFsReceived();

	void onFsFailedToReceiveAd();

	void onDisplayFullScreenAd();

	void onClickFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();

	/**
	 * Called once per dismissed dialog; AdVendor requests its next ad here.
	 */
	void onFinishFullScreenAd();
}
