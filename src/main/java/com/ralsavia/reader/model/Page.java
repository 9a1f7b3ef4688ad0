package com.ralsavia.reader.model;

/**
 * A page of an issue: its 1-based number and title (sections show the title).
 */
public class Page {
    protected final int pageNumber;
    protected String title;

    public Page(int pageNumber, String title) {
        this.pageNumber = pageNumber;
        this.title = title;
    }

    public int getPageNumber() { return pageNumber; }
    public String getTitle() { return title; }
}
