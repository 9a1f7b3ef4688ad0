/*
 * Reads a JSON page of contents: its items as Article models, and any integer field with a
 * fallback.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

/**
 * A page of contents: {totalItems, itemsCount, items: [{@link Article}]}.
 */
public class PagedItemList extends JsonModel<PagedItemList> {

    public List<Article> getItems() {
        return Items.of(getValue("items"), Article.class);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        // A missing or non-numeric value gives defaultValue; a value of 12.9 truncates to 12.
        return getValue(key) instanceof Number ? ((Number) getValue(key)).intValue() : defaultValue;
    }
}
