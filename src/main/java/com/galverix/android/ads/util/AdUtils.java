package com.galverix.android.ads.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Device identifiers, network type, scaling and stream helpers for the ad views. Identifiers the
 * device refuses come back as empty strings.
 */
public class AdUtils {

	/**
	 * Turns screen pixels into the page's CSS pixels for the view's scale.
	 */
	public static int scale(int value, float scale) {
		// For example, 300 screen pixels at scale 2.0 give 150. A scale of zero or less returns
		// the value unchanged.
		return scale > 0 ? Math.round(value / scale) : value;
	}

	public static String getMacAddress(Context context) {
		try {
			// Without the needed permission or service, the exception handler below turns it into
			// "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(telephony.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAaid(Context context) {
		try {
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The network operator's MCC and MNC, such as "46000", or "" with no mobile network.
	 */
	public static String getOperator(Context context) {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(telephony.getNetworkOperator());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Whether the screen is a tablet's: large or bigger.
	 */
	public static boolean isPad(Context context) {
		// True for both large and xlarge screens.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * "wifi", "mobile" and so on, or "" when there is no active network.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// The type name is lowercased, so "WIFI" becomes "wifi".
			return info == null ? "" : info.getTypeName().toLowerCase();
		} catch (Exception e) {
			return "";
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeInputStream(InputStream stream) {
		closeQuietly(stream);
	}

	public static void drawViewToBitmap(View view, Bitmap bitmap) {
		view.draw(new Canvas(bitmap));
	}

	/**
	 * GETs the address and returns its body; anything but 200 is an IOException. Not for the main
	 * thread.
	 */
	public static String httpGet(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// Connecting and each read give up after 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int status = connection.getResponseCode();
			// Any status other than 200, even another 2xx, counts as a failure.
			if (status != 200) {
				throw new IOException("HTTP " + status + " from " + address);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				// The body is always decoded as UTF-8, whatever charset the response declares.
				return body.toString("UTF-8");
			} finally {
				closeInputStream(in);
			}
		} finally {
			// The connection is dropped on every path, including a failed status.
			connection.disconnect();
		}
	}

	/**
	 * Writes what is left of the input to the output; closes neither.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
