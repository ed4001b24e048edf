package com.galverix.android.ads.util;

/**
 * Holds no members; the enums sit in separate files.
 */
public class EnumUtil {
}
