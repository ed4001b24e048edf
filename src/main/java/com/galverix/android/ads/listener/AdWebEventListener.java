package com.galverix.android.ads.listener;

/**
 * Hears the screen orientation change under an ad web view.
 */
public interface AdWebEventListener {
	void onOrientationChanged(int orientation);
}
