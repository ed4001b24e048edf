package com.privivia.helper;

/**
 * Analytics: an item bought: which, how many and at what price.
 */
class UmengBuyTask extends EventTask {
    UmengBuyTask(String item, int number, double price) {
        // Number and price are sent as text; a price of 0.99 goes as "0.99".
        super("buy", "item", item, "number", number, "price", price);
    }
}
