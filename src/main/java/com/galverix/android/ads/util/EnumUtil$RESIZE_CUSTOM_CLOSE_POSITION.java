package com.galverix.android.ads.util;

public enum EnumUtil$RESIZE_CUSTOM_CLOSE_POSITION {
	/**
	 * Underscores become hyphens in the names exchanged with the script.
	 */
	top_left, top_right, top_center, center, bottom_left, bottom_right, bottom_center
}
