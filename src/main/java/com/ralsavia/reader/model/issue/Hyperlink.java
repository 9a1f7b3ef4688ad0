/*
 * Immutable record of one link or annotation on a page. Every value is stored as passed, and only
 * the bounds, URL, type, text and local flag can be read back.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;

import com.ralsavia.reader.model.TextAlignment;

/**
 * A link or annotation on a page: its box, URL and type ("selection", "url", ...).
 */
public class Hyperlink {
    private final Rect bounds;
    private final String url;
    private final String title;
    private final String target;
    private final String type;
    private final String text;
    private final int pageNumber;
    private final boolean visible;
    private final boolean local;
    private final TextAlignment alignment;

    /**
     * Nothing is checked: a null URL, type or text is kept and later returned as null.
     */
    public Hyperlink(Rect bounds, String url, String title, String target, String type, String text,
                     int pageNumber, boolean visible, boolean local, TextAlignment alignment) {
        this.bounds = bounds;
        this.url = url;
        this.title = title;
        this.target = target;
        this.type = type;
        this.text = text;
        this.pageNumber = pageNumber;
        this.visible = visible;
        this.local = local;
        this.alignment = alignment;
    }

    public Rect getBounds() { return bounds; }
    public String getUrl() { return url; }
    public String getType() { return type; }
    public String getText() { return text; }
    /** True when the link opens content stored with the issue. */
    public boolean isLocal() { return local; }
}
