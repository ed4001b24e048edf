package com.galverix.android.ads.util;

public enum EnumUtil$ORIENTATION_PROPERTIES {
	/**
	 * Each constant name is used as the property name as written.
	 */
	allowOrientationChange, forceOrientation
}
