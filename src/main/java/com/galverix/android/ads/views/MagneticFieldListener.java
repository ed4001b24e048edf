/*
 * Copies each magnetic reading into the web view's shared array under its lock, then sends the
 * page the field strength and the three axis values.
 */
package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

import java.util.Locale;

/**
 * The magnetic field in microtesla: its strength and its axes.
 */
public class MagneticFieldListener extends AdSensorListener {

	public MagneticFieldListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] m = webView.magneticValues;
		synchronized (webView.magneticLock) {
			System.arraycopy(event.values, 0, m, 0, 3);
		}
		// Length of the field vector: axes 3, 4 and 0 give 5.0.
		double strength = Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
		// Locale.US keeps a dot as the decimal point whatever the device's locale.
		send(webView.magneticEventJs, String.format(Locale.US, "%.1f", strength), m[0], m[1], m[2]);
	}
}
