package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;

/**
 * A page of a publication's editions: {startIndex, totalItems, itemsCount, items: [issues]}.
 */
public class Edition extends JsonModel<Edition> {

    private final DisplayMetrics metrics;
    private final ReaderApplication.DisplayType displayType;

    public Edition(DisplayMetrics metrics, ReaderApplication.DisplayType displayType) {
        this.metrics = metrics;
        this.displayType = displayType;
    }

    public int getIssueCount() {
        return getJsonArray("items").length();
    }

    public int size() {
        return getIssueCount();
    }

    public EditionIssue getIssue(int index) {
        return (EditionIssue) new EditionIssue(metrics, displayType).parse(getJsonArray("items").optJSONObject(index).toString());
    }

    /**
     * The edition's issue with the given code, null when this page has none.
     */
    public EditionIssue getIssue(String issueCode) {
        for (int i = 0; i < getIssueCount(); i++) {
            EditionIssue issue = getIssue(i);
            if (issueCode != null && issueCode.equals(issue.getIssueCode())) {
                return issue;
            }
        }
        return null;
    }

    /**
     * The number of issues of the whole edition (all pages).
     */
    public int getPages() {
        return Product.getInt(this, "totalItems");
    }

    public int getStartIndex() {
        return Product.getInt(this, "startIndex");
    }

    /**
     * Adds the other page's issues after these.
     */
    public void append(Edition other) {
        JSONArray items = getJsonArray("items");
        JSONArray more = other.getJsonArray("items");
        for (int i = 0; i < more.length(); i++) {
            items.put(more.opt(i));
        }
        put("items", items);
    }
}
