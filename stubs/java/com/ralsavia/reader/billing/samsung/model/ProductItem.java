/*
 * Stand-in for the Samsung IAP helper's store item: its id and its price as the store shows it.
 */
package com.ralsavia.reader.billing.samsung.model;

public class ProductItem {
    private final String itemId;
    private final String price;

    public ProductItem(String itemId, String price) {
        this.itemId = itemId;
        this.price = price;
    }

    public String getItemId() { return itemId; }

    public String getPrice() { return price; }
}
