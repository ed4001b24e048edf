package com.galverix.android.ads.util;

/**
 * MRAID的广告类型,包括插图与全屏广告
 */
public enum EnumUtil$PLACEMENT_TYPES {
	/**
	 * Each name is sent to the script through setPlacementType.
	 */
	inline, interstitial
}
