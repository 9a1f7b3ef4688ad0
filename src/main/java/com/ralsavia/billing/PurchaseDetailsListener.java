package com.ralsavia.billing;

/**
 * Answer of a SKU details query: the product id asked for and its price string.
 */
public interface PurchaseDetailsListener {
    void onDetailsLoaded(String productId, String details);

    void onFailure();
}
