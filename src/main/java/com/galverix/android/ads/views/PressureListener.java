/*
 * Stores each pressure reading as the web view's last sensor value and sends it unchanged to the
 * page's pressure event.
 */
package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

/**
 * Air pressure in hectopascal.
 */
public class PressureListener extends AdSensorListener {

	public PressureListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		webView.lastSensorValue = event.values[0];
		send(webView.pressureEventJs, event.values[0]);
	}
}
