package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

/**
 * The products of the project: {items: [{@link Product}]}.
 */
public class ProductCatalog extends JsonModel<ProductCatalog> {

    public List<Product> getProducts() {
        return Items.of(getValue("items"), Product.class);
    }
}
