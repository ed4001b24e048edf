package com.galverix.android.ads.util;

/**
 * Holds the share content the ad page set last.
 */
public class ShareContentHelper {
	/**
	 * The value is static, so every ad view in the process shares it and the last setter wins. It
	 * starts as "".
	 */
	private static String content = "";

	public static void setContent(String content) {
		ShareContentHelper.content = content;
	}

	public static String getContent() {
		return content;
	}
}
