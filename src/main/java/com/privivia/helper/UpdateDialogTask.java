/*
 * Builds and shows an alert dialog on the game activity whose Update button opens the stored url
 * in whichever app handles it. The force flag picks the message, turns off cancelling and leaves
 * out the Later button.
 */
package com.privivia.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.privivia.render.GameActivity;

/**
 * Asks the player to update; the button opens the update's url. A forced update has no "later"
 * and cannot be cancelled.
 */
class UpdateDialogTask implements Runnable {
    private final boolean force;
    private final String url;

    UpdateDialogTask(boolean force, String url) {
        this.force = force;
        this.url = url;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.instance)
                .setTitle("Update available")
                .setMessage(force ? "This version is no longer supported. Please update to keep playing."
                        : "A new version of the game is available.")
                .setCancelable(!force)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is parsed only when the button is pressed, not when the task is
                        // made.
                        GameActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        // A null listener makes Later only dismiss the dialog; a forced update gets no Later, so
        // with cancelling off Update is the one button left.
        if (!force) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
