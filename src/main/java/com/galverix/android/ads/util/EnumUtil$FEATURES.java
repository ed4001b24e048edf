package com.galverix.android.ads.util;

/**
 * 设备支持的功能
 */
public enum EnumUtil$FEATURES {
	/**
	 * Each name is sent to the script through setSupports.
	 */
	sms, tel, calendar, storePicture, inlineVideo
}
