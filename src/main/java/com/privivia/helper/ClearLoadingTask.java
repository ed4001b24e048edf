package com.privivia.helper;

import com.privivia.icefruit.GameApp;

/**
 * Hides the game's loading views.
 */
class ClearLoadingTask implements Runnable {
    @Override
    public void run() {
        // GameApp.instance must be set before this runs.
        GameApp.instance.hideLoadingViews();
    }
}
