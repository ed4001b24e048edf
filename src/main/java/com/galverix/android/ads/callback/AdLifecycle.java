package com.galverix.android.ads.callback;

/**
 * What happens to an ad web view: its page loading, expanding, pausing, resuming and closing.
 */
public interface AdLifecycle {
	/**
	 * AdController marks the page unloaded until onLoadFinish arrives.
	 */
	void onLoadStart();

	void onLoadFinish();

	void onExpand();

	void onPause();

	void onResume();

	void onClose();
}
