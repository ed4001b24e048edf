/*
 * Callbacks an app implements to hear banner results; each one receives the AdView concerned.
 */
package com.galverix.android.ads.api;

public interface AdBannerListener {
	void onFailedToReceiveAd(AdView adView);
	
	void onReceiveAd(AdView adView);

	@Deprecated
	void onClickBanner(AdView adView);

}
