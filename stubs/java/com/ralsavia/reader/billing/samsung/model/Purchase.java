/*
 * Stand-in for the Samsung IAP helper's completed payment.
 */
package com.ralsavia.reader.billing.samsung.model;

public class Purchase {
    private final String productId;
    private final String itemId;
    private final String paymentId;
    private final String verifyUrl;

    public Purchase(String productId, String itemId, String paymentId, String verifyUrl) {
        this.productId = productId;
        this.itemId = itemId;
        this.paymentId = paymentId;
        this.verifyUrl = verifyUrl;
    }

    public String getProductId() { return productId; }

    public String getItemId() { return itemId; }

    public String getPaymentId() { return paymentId; }

    public String getVerifyUrl() { return verifyUrl; }

    @Override
    public String toString() {
        return "productId=" + productId + ", itemId=" + itemId + ", paymentId=" + paymentId;
    }
}
