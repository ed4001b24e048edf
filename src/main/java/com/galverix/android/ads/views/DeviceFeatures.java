package com.galverix.android.ads.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;

import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.util.EnumUtil;

/**
 * What this device can do for an MRAID page.
 */
public class DeviceFeatures {
	private final Context context;

	public DeviceFeatures(Context context) {
		this.context = context;
	}

	public boolean isSupported(EnumUtil.FEATURES feature) {
		PackageManager packageManager = context.getPackageManager();
		switch (feature) {
		case sms:
		// Both sms and tel depend only on the device having telephony.
		case tel:
			return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		case calendar:
			// Supported only when some app accepts a calendar insert.
			return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
					.resolveActivity(packageManager) != null;
		case inlineVideo:
			return AdManager.isCanHardWare();
		default:
			// pictures go to the app's own folder, which is always there
			return true;
		}
	}
}
