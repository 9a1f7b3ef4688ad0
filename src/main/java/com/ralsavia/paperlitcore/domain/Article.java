/*
 * Reads one contents-list item as typed values.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * One item of a contents list: {id, type, url, pageCount}.
 */
public class Article extends JsonModel<Article> {

    public String getId() {
        return getString("id");
    }

    public String getType() {
        return getString("type");
    }

    public String getUrl() {
        return getString("url");
    }

    /**
     * Lets the caller choose the fallback: optInt returns defaultValue when the key is missing or
     * not a number.
     */
    public int getInt(String key, int defaultValue) {
        return toJsonObject().optInt(key, defaultValue);
    }

    /**
     * Reads through Product.getInt rather than the getInt above.
     */
    public int getPageCount() {
        return Product.getInt(this, "pageCount");
    }
}
