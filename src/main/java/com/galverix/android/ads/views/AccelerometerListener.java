package com.galverix.android.ads.views;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Acceleration with gravity: sent in the devicemotion event and, with the magnetic field, turned
 * into the deviceorientation event (beta, gamma, alpha in degrees).
 */
public class AccelerometerListener extends AdSensorListener {

	public AccelerometerListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean oriented;
		// This nests magneticLock inside orientationLock, so no code may take them in the reverse
		// order.
		synchronized (webView.orientationLock) {
			System.arraycopy(event.values, 0, webView.accelerometerValues, 0, 3);
			// The raw reading includes gravity, so it also serves as the motion event's
			// with-gravity values.
			System.arraycopy(event.values, 0, webView.lastGravityValues, 0, 3);
			webView.sensorSampleCount++;
			synchronized (webView.magneticLock) {
				// This returns false when no rotation can be found, for example in free fall. No
				// orientation event is sent then.
				oriented = SensorManager.getRotationMatrix(webView.rotationMatrix, null,
						webView.accelerometerValues, webView.magneticValues);
			}
			if (oriented) {
				SensorManager.getOrientation(webView.rotationMatrix, webView.orientationValues);
			}
		}
		// Events are sent after the locks are released, so loadUrl never runs while holding them.
		sendMotion();
		if (oriented) {
			float[] o = webView.orientationValues;
			// getOrientation gives azimuth, pitch and roll in radians. They go to the page as beta
			// = pitch, gamma = roll and alpha = azimuth.
			send(webView.orientationEventJs, Math.toDegrees(o[1]), Math.toDegrees(o[2]), Math.toDegrees(o[0]));
		}
	}
}
