/*
 * Stand-in for the offer wall service (not reachable here): shows the offer wall as a plain
 * dialog.
 */
package com.weltemex.app.manager;

import android.app.Activity;
import android.app.AlertDialog;

public class JFQManager {
    /**
     * Shows the offer wall on the activity's UI thread, whatever thread calls it.
     */
    public static void showXiaomaiOffer(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("Free coins")
                        .setMessage("Complete an offer to earn free coins.")
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
