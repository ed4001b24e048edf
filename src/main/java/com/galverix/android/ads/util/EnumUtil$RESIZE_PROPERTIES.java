package com.galverix.android.ads.util;

public enum EnumUtil$RESIZE_PROPERTIES {
	/**
	 * Each constant name is used as the property name as written.
	 */
	width, height, customClosePosition, offsetX, offsetY, allowOffscreen
}
