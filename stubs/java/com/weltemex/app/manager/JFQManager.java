/*
 * Stand-in for the offer wall service (not reachable here): shows the offer wall as a plain
 * dialog.
 */
package com.weltemex.app.manager;

import android.app.Activity;
import android.app.AlertDialog;

public class JFQManager {
    public static void showXiaomaiOffer(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Free coins")
                .setMessage("Complete an offer to earn free coins.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
