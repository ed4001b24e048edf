package com.privivia.helper;

/**
 * Opens the game's page on the market.
 */
class OpenMarketTask extends OpenWebTask {
    OpenMarketTask(String url) {
        // Opens the url just as OpenWebTask does.
        super(url);
    }
}
