package com.galverix.android.ads.views;

import android.hardware.SensorEvent;

/**
 * Temperature, measured in Celsius and sent in Fahrenheit, Celsius and Kelvin.
 */
public class TemperatureListener extends AdSensorListener {

	public TemperatureListener(AdWebView webView) {
		super(webView);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float celsius = event.values[0];
		webView.lastSensorValue = celsius;
		// 25 °C is sent as 77 °F, 25 °C and 298.15 K.
		send(webView.temperatureEventJs, celsius * 9 / 5 + 32, celsius, celsius + 273.15f);
	}
}
