/*
 * Holds an issue's contents lines in a private copy of the list given.
 */
package com.ralsavia.reader.model.issue;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of an issue.
 */
public class IssueSummaryList {

    private final List<IssueSummary> items;

    public IssueSummaryList(List<IssueSummary> items) {
        // Copied, so later changes to the caller's list do not show here.
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public IssueSummary get(int index) {
        return items.get(index);
    }
}
