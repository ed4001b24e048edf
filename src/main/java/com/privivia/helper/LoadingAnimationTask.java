package com.privivia.helper;

import com.privivia.icefruit.GameApp;
import com.privivia.icefruit.LoadingStartTask;

/**
 * Shows the game's loading animation again.
 */
class LoadingAnimationTask implements Runnable {
    @Override
    public void run() {
        // Runs the task directly on this task's thread instead of posting it.
        new LoadingStartTask(GameApp.instance).run();
    }
}
