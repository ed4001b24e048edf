package com.galverix.android.ads;

/**
 * Values every ad request shares: the ad server's address and the last known location.
 */
public class AdConstants {

	/**
	 * Base address of the ad server, without a trailing slash; by default a server on this
	 * machine.
	 */
	public static String adServerUrl = "http://localhost:7171";

	/**
	 * Filled from AdManager's location manager while location use is on.
	 */
	public static double latitude = 0;

	/**
	 * Paired with latitude; both stay 0 until a location is filled in.
	 */
	public static double longitude = 0;
}
