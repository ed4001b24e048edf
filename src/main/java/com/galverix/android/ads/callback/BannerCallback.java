package com.galverix.android.ads.callback;

/**
 * What a BannerController reports to its AdView.
 */
public interface BannerCallback {
	/**
	 * BannerController schedules its next refresh after calling either method.
	 */
	void onBannerReceived();

	void onBannerFailedToReceiveAd();

	@Deprecated
	void onClickBanner();
}
