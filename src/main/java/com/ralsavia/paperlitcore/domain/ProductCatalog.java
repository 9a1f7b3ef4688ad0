package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the project: {products: [{@link Product} with its "available" flag]}.
 */
public class ProductCatalog extends JsonModel<ProductCatalog> {

    public List<Product> getProducts() {
        return Items.of(getValue("products"), Product.class);
    }

    /**
     * The subscriptions still on sale (the offers the paywall, the subscriptions screen and the
     * menu show, bought as "subs").
     */
    public List<Product> getAvailableProducts() {
        List<Product> available = new ArrayList<>();
        for (Product product : getProducts()) {
            if (product.getBoolean("available") && "subscription".equals(product.getType())) {
                available.add(product);
            }
        }
        return available;
    }
}
