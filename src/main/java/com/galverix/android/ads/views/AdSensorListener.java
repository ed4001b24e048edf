package com.galverix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;

import java.util.Locale;

/**
 * What the eight sensor listeners of an AdWebView share: the accuracy they report and the way they
 * send an event to the page.
 */
abstract class AdSensorListener implements SensorEventListener {
	protected final AdWebView webView;

	AdSensorListener(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// The eight listeners share this field, so it holds whichever accuracy was reported last.
		webView.sensorAccuracy = accuracy;
	}

	protected void send(String format, Object... values) {
		// Locale.US keeps the decimal point a '.', which the JavaScript number needs.
		webView.loadUrl(String.format(Locale.US, format, values));
	}

	/**
	 * The motion event: acceleration without and with gravity, and the gyroscope's rates.
	 */
	protected void sendMotion() {
		// This needs webView.gyroscopeListener to be a GyroscopeListener, or the cast throws.
		float[] rates = ((GyroscopeListener) webView.gyroscopeListener).rates;
		float[] a = webView.lastAccelValues;
		float[] g = webView.lastGravityValues;
		// The argument order must match the placeholders of motionEventJs: acceleration, then
		// acceleration with gravity, then rates.
		send(webView.motionEventJs, a[0], a[1], a[2], g[0], g[1], g[2], rates[0], rates[1], rates[2]);
	}
}
