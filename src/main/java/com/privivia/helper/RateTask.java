package com.privivia.helper;

/**
 * Opens the page where the player rates the game.
 */
class RateTask extends OpenWebTask {
    RateTask(String url) {
        // Opens the url just as OpenWebTask does.
        super(url);
    }
}
