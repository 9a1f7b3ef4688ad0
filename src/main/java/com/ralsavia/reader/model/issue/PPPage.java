/*
 * Holds one page of an issue: its 1-based number, which is also passed up as its label, its
 * bounds, and three mutable lists (rectangles, annotations and search highlights) that callers
 * fill and read through the accessors. The annotation count follows the list whenever annotations
 * are set or added, but it can also be set on its own.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.graphics.RectF;

import com.ralsavia.reader.model.Page;
import com.ralsavia.reader.model.TextAlignment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a PDF issue: 1-based number, page bounds, and the rectangles, annotations and search
 * highlights drawn on it.
 */
public class PPPage extends Page {
    private final PPIssue issue;
    private final Rect bounds;
    private final List<Rect> rects = new ArrayList<Rect>();
    private final List<RectF> searchHighlights = new ArrayList<RectF>();
    /**
     * Not final because setAnnotations swaps in a new list.
     */
    private List<Hyperlink> annotations = new ArrayList<Hyperlink>();
    private int annotationCount;

    public PPPage(PPIssue issue, int pageNumber, Rect bounds) {
        super(pageNumber, String.valueOf(pageNumber));
        this.issue = issue;
        this.bounds = bounds;
    }

    public PPIssue getIssue() { return issue; }
    /** 0-based index of the page. */
    public int getIndex() { return pageNumber - 1; }
    public Rect getBounds() { return bounds; }
    /**
     * Returns the live list, so changes by the caller reach the page.
     */
    public List<Rect> getRects() { return rects; }
    public void addRect(Rect rect) { rects.add(rect); }

    public List<Hyperlink> getAnnotations() { return annotations; }
    public void setAnnotations(List<Hyperlink> annotations) {
        // Copies the given list, so later changes to the caller's list do not reach the page.
        this.annotations = new ArrayList<Hyperlink>(annotations);
        this.annotationCount = annotations.size();
    }
    /** Adds a stored annotation: its type and its content (a URL or text). */
    public void addAnnotation(String type, String content) {
        // The annotation carries this page's number.
        annotations.add(new Hyperlink(null, content, null, null, type, content, pageNumber, true, false, TextAlignment.CENTER));
        annotationCount = annotations.size();
    }
    public int getAnnotationCount() { return annotationCount; }
    /**
     * Sets the count without touching the list, so the count can then differ from
     * annotations.size().
     */
    public void setAnnotationCount(int annotationCount) { this.annotationCount = annotationCount; }

    public List<RectF> getSearchHighlights() { return searchHighlights; }
    public void addSearchHighlight(RectF rect) { searchHighlights.add(rect); }
    /**
     * Empties only the search highlights; rectangles and annotations stay.
     */
    public void clearHighlights() { searchHighlights.clear(); }
}
