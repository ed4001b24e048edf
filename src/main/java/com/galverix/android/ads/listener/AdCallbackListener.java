package com.galverix.android.ads.listener;

/**
 * Hears a click the ad page makes, with the address it leads to.
 */
public interface AdCallbackListener {
	/**
	 * AdWebViewClient calls this for an http or https link before opening it, and AdWebViewManager
	 * calls it for an open command.
	 */
	void onAdClick(String url);
}
