/*
 * Makes the game's loading image visible and starts the frame animation set as its background;
 * when the app has no loading image yet, running it does nothing.
 */
package com.privivia.icefruit;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the loading image and starts its animation.
 */
public class LoadingStartTask implements Runnable {
    private final GameApp app;

    public LoadingStartTask(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        ImageView imageView = app.loadingImageView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imageView.getBackground()).start();
        }
    }
}
