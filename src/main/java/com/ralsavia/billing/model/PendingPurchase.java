package com.ralsavia.billing.model;

/**
 * A purchase started in the store and not yet answered, keyed by its product id.
 */
public class PendingPurchase {
    private final String productId;
    private final String productType;
    private final String itemId;

    public PendingPurchase(String productId, String productType, String itemId) {
        this.productId = productId;
        this.productType = productType;
        this.itemId = itemId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getItemId() {
        return itemId;
    }
}
