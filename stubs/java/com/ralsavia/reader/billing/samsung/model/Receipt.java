/*
 * Stand-in for the Samsung IAP helper's receipt of an earlier purchase.
 */
package com.ralsavia.reader.billing.samsung.model;

public class Receipt {
    private final String productId;
    private final String itemId;
    private final String transactionId;

    public Receipt(String productId, String itemId, String transactionId) {
        this.productId = productId;
        this.itemId = itemId;
        this.transactionId = transactionId;
    }

    public String getProductId() { return productId; }

    public String getItemId() { return itemId; }

    public String getTransactionId() { return transactionId; }
}
