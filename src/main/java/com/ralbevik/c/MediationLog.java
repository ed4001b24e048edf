/*
 * Writes each mediation message to Android's debug log under the AdViewLayout tag.
 */
package com.ralbevik.c;

import android.util.Log;

/**
 * The mediation's log.
 */
public class MediationLog {
	public static void log(String message) {
		Log.d("AdViewLayout", message);
	}
}
