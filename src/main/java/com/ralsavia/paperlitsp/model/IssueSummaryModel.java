package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.model.issue.IssueSummary;

/**
 * One table-of-contents entry of an issue: section, title, page, link and author as the summary
 * list gives them, under the names the contents view reads.
 */
public class IssueSummaryModel extends IssueSummary {

    public IssueSummaryModel(String issue, String name, String position, String url, String status) {
        super(name, issue, position, url, status);
    }

    public String getDescription() {
        return getIssue();
    }

    public String getSubtitle() {
        return getName();
    }

    public String getAuthor() {
        return getStatus();
    }

    /**
     * The summary list carries no picture, so there is no image path.
     */
    public String getImagePath() {
        return null;
    }

    /**
     * The page the entry points at, or -1 when its position is not a page number.
     */
    public int getPageNumber() {
        try {
            return Integer.parseInt(getPosition().trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }
}
