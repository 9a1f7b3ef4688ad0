package com.ralsavia.hpubreader.hpub;

import java.util.ArrayList;
import java.util.List;

/**
 * An HPUB book's book.json: its title, whether pages zoom, and the page files in reading order.
 */
public class BookJson {

    private final String title;
    private final boolean zoomable;
    private final List<String> contents;

    public BookJson(String title, boolean zoomable, List<String> contents) {
        this.title = title;
        this.zoomable = zoomable;
        this.contents = new ArrayList<>(contents);
    }

    public String getTitle() {
        return title;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    /**
     * Page file names relative to the book's folder; a page's index here is its page index.
     */
    public List<String> getContents() {
        return contents;
    }
}
