package com.galverix.android.share.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast of the share module: shown for the given time (long past two seconds), in the middle
 * of the screen when asked.
 */
public class ShareToast {

	public static void show(String text, Context context, int milliseconds, boolean center) {
		// A toast has only two lengths; exactly 2000 ms still gives the short one.
		Toast toast = Toast.makeText(context, text, milliseconds > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
