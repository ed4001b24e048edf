package com.ralbevik.c;

import android.util.Log;

/**
 * The mediation's log.
 */
public class d_2 {
	public static void P(String message) {
		Log.d("AdViewLayout", message);
	}
}
