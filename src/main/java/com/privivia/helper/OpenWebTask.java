package com.privivia.helper;

import android.content.Intent;
import android.net.Uri;

import com.privivia.render.GameActivity;

/**
 * Opens a url in the app that handles it.
 */
class OpenWebTask implements Runnable {
    private final String url;

    OpenWebTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        // GameActivity.instance must be set, and a url that no app handles makes startActivity
        // throw.
        GameActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
