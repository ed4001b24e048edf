package com.galverix.android.ads.util;

/**
 * MRAID的广告状态
 */
public enum EnumUtil$STATES {
	/**
	 * DEFAULT is uppercase in the source and is lowercased when sent to the script.
	 */
	loading, DEFAULT, expanded, resized, hidden
}
