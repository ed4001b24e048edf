package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

/**
 * Rotation rates in degrees per second (beta, gamma, alpha), sent in the devicemotion event.
 */
public class GyroscopeListener extends AdSensorListener {
	final float[] rates = new float[3];

	public GyroscopeListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (webView.sensorLock) {
			for (int i = 0; i < 3; i++) {
				// Android reports rates in radians per second; 3.14159 rad/s becomes 180 degrees
				// per second.
				rates[i] = (float) Math.toDegrees(event.values[i]);
			}
		}
		sendMotion();
	}
}
