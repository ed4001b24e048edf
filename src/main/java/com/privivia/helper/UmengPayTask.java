package com.privivia.helper;

/**
 * Analytics: a purchase of coins: what it cost and the coins and super coins it gave.
 */
class UmengPayTask extends EventTask {
    UmengPayTask(double cost, double coins, int superCoins) {
        // Coins is a double and super coins an int: 5 coins go as "5.0", 5 super coins as "5".
        super("pay", "cost", cost, "coins", coins, "super_coins", superCoins);
    }
}
