package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

/**
 * Whether something is near the screen: nearer than the sensor's range is "near".
 */
public class ProximityListener extends AdSensorListener {

	public ProximityListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		webView.lastProximityValue = distance;
		// A distance equal to the maximum range counts as far; only shorter ones are near.
		send(webView.proximityEventJs, distance < event.sensor.getMaximumRange() ? "near" : "far");
	}
}
