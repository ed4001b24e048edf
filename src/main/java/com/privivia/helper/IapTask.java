package com.privivia.helper;

/**
 * Analytics: an in-app purchase.
 */
class IapTask extends EventTask {
    IapTask(int precise, int cost) {
        // Sent as event "iap", with precise and cost as text.
        super("iap", "precise", precise, "cost", cost);
    }
}
