package com.privivia.helper;

/**
 * Analytics: an item used: which, how many and at what price.
 */
class UmengUseTask extends EventTask {
    UmengUseTask(String item, int number, double price) {
        // Same values as UmengBuyTask, under event "use".
        super("use", "item", item, "number", number, "price", price);
    }
}
