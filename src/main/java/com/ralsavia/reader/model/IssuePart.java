package com.ralsavia.reader.model;

import android.graphics.Rect;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One downloadable part (file) of an issue: its URL, byte size and the pages it holds, counted
 * from firstPage (0-based) for pageCount pages.
 */
public class IssuePart {
    private final String documentId;
    private final int firstPage;
    private final int pageCount;
    private final String url;
    private long size;
    private final List<Rect> highlights = new ArrayList<Rect>();
    private final List<Pair<Rect, String>> noteMarkers = new ArrayList<Pair<Rect, String>>();

    public IssuePart(String documentId, int firstPage, int pageCount, String url) {
        this.documentId = documentId;
        this.firstPage = firstPage;
        this.pageCount = pageCount;
        this.url = url;
    }

    public IssuePart(String url, long size, int firstPage, int pageCount) {
        this(url, firstPage, pageCount, url);
        this.size = size;
    }

    public String getDocumentId() { return documentId; }
    public int getFirstPage() { return firstPage; }
    public int getPageCount() { return pageCount; }
    public String getUrl() { return url; }
    public String getRemoteUrl() { return url; }
    /** The name the part's file is cached under: its URL. */
    public String getName() { return url; }
    public long getSize() { return size; }

    public void toggleHighlight(Rect rect) {
        if (!highlights.remove(rect)) {
            highlights.add(rect);
        }
    }
    public void toggleHighlights(List<Rect> rects) {
        for (Rect rect : rects) {
            toggleHighlight(rect);
        }
    }

    public void addNoteMarker(Rect rect, String label) { noteMarkers.add(Pair.create(rect, label)); }
    public void removeNoteMarker(Rect rect, String label) { noteMarkers.remove(Pair.create(rect, label)); }

    /** True when the 0-based page index falls inside this part. */
    public boolean containsPage(int index) {
        return index >= firstPage && index < firstPage + pageCount;
    }
}
