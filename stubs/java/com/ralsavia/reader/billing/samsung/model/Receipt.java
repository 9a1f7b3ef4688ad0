/*
 * Stand-in for the Samsung IAP helper's receipt of an earlier purchase.
 */
package com.ralsavia.reader.billing.samsung.model;

public class Receipt {
    public String getProductId() { return null; }

    public String getItemId() { return null; }

    public String getTransactionId() { return null; }
}
