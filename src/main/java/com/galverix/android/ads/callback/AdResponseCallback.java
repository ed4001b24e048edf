package com.galverix.android.ads.callback;

import com.galverix.android.ads.model.AdInfo;

/**
 * Hears the ad the server returned; its page is loading in the web view.
 */
public interface AdResponseCallback {
	/**
	 * AdController keeps adInfo until it is closed or stopped.
	 */
	void onAdReceived(AdInfo adInfo);
}
