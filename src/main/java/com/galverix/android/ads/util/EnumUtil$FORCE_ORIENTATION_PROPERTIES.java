package com.galverix.android.ads.util;

public enum EnumUtil$FORCE_ORIENTATION_PROPERTIES {
	/**
	 * none is the fallback value when a lookup by name fails.
	 */
	portrait, landscape, none
}
