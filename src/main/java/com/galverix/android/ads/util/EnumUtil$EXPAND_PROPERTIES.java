package com.galverix.android.ads.util;

/**
 * 扩充类的一些参数
 */
public enum EnumUtil$EXPAND_PROPERTIES {
	/**
	 * Each constant name is used as the property name as written.
	 */
	width, height, useCustomClose, isModal
}
