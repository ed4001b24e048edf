package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

/**
 * Acceleration without gravity, sent as the page's devicemotion event.
 */
public class LinearAccelerationListener extends AdSensorListener {

	public LinearAccelerationListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (webView.sensorLock) {
			// Copies x, y and z under sensorLock, so the three axes are written together.
			System.arraycopy(event.values, 0, webView.lastAccelValues, 0, 3);
		}
		sendMotion();
	}
}
