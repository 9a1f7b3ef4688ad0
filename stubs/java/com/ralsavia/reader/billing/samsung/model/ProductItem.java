/*
 * Stand-in for the Samsung IAP helper's store item: its id and its price as the store shows it.
 */
package com.ralsavia.reader.billing.samsung.model;

public class ProductItem {
    public String getItemId() { return null; }

    public String getPrice() { return null; }
}
