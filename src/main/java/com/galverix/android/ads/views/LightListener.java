package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

/**
 * Ambient light in lux, with its level: dim under 50 lux, bright over 10000, normal between.
 */
public class LightListener extends AdSensorListener {

	public LightListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lux = event.values[0];
		webView.lastLightValue = lux;
		// Both bounds count as normal: 50 and 10000 lux are normal, 49.9 lux is dim.
		String level = lux < 50 ? "dim" : lux > 10000 ? "bright" : "normal";
		send(webView.lightEventJs, level, lux);
	}
}
