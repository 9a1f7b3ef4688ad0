package com.ralsavia.paperlitsp.model;

/**
 * One table-of-contents entry of an issue: section, title, page, link and author as the summary
 * list gives them.
 */
public class IssueSummaryModel {
    private final String description;
    private final String subtitle;
    private final String position;
    private final String url;
    private final String author;

    public IssueSummaryModel(String issue, String name, String position, String url, String status) {
        this.description = issue;
        this.subtitle = name;
        this.position = position;
        this.url = url;
        this.author = status;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAuthor() {
        return author;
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
            return Integer.parseInt(position.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    public String getUrl() {
        return url;
    }
}
