package com.galverix.android.ads.callback;

/**
 * Hears that an ad request failed: unknown ad space, server down or a bad answer.
 */
public interface AdRequestCallback {
	/**
	 * AdController ignores the message and only passes the failure on.
	 */
	void onRequestFailed(String message);
}
