package com.ralsavia.reader.billing;

/**
 * Tells the store an app build sells through from its package name: builds for the Samsung store
 * end in ".samsung", builds for a custom (publisher's own) store in ".custom"; the rest sell
 * through Google Play.
 */
final class BillingMarkets {

    private BillingMarkets() {
    }

    static boolean isCustomMarket(String packageName) {
        return packageName != null && packageName.endsWith(".custom");
    }

    static boolean isSamsungMarket(String packageName) {
        return packageName != null && packageName.endsWith(".samsung");
    }
}
