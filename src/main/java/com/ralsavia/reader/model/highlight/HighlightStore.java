/*
 * Keeps rectangle lists in a map keyed by the page index as a decimal string ("3" for index 3),
 * which HighlightRepo stores as JSON. Callers read a list with getRects, change it, then write it
 * back with setRects.
 */
package com.ralsavia.reader.model.highlight;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The highlighted rectangles of one issue, by 0-based page index.
 */
public class HighlightStore {

    final String publicationId;
    final String issueId;
    private final Map<String, ArrayList<Rect>> pageRects;

    public HighlightStore(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.pageRects = new HashMap<>();
    }

    public HighlightStore(HighlightStore other) {
        this.publicationId = other.publicationId;
        this.issueId = other.issueId;
        // Copies the map but not the lists, so both stores share each page's list.
        this.pageRects = new HashMap<>(other.pageRects);
    }

    /** The highlights of the page; a new list when it has none. */
    public ArrayList<Rect> getRects(int index) {
        ArrayList<Rect> rects = pageRects.get(String.valueOf(index));
        // The fresh empty list is not stored; adding to it has no effect until it is passed to
        // setRects.
        return rects != null ? rects : new ArrayList<Rect>();
    }

    public void setRects(ArrayList<Rect> rects, int index) {
        pageRects.put(String.valueOf(index), rects);
    }

    public Map<String, ArrayList<Rect>> getPageRects() {
        return pageRects;
    }
}
