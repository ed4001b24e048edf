package com.galverix.android.ads.callback;

/**
 * What an InterstitialController reports to its AdInterstitial.
 */
public interface InterstitialCallback {
	void onReceivedItstAd();

	void onFailedToReceiveItstAd();

	void onDisplayItst();

	void onClickItst();

	/**
	 * Called once per dismissed dialog, after the ad is discarded.
	 */
	void onCloseItst();
}
