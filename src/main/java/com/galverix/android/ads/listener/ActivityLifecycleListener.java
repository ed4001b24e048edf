package com.galverix.android.ads.listener;

import android.app.Activity;

/**
 * Hears the start and stop of the activity that shows an ad.
 */
public interface ActivityLifecycleListener {
	/**
	 * Both calls pass the activity that shows the ad, so one listener can serve several ad
	 * activities.
	 */
	void onActivityStart(Activity activity);

	void onActivityStop(Activity activity);
}
