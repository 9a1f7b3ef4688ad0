package com.ralsavia.reader.model.note;

import android.graphics.Rect;

/**
 * A reader's note on a page (1-based part) of an issue: where it is and its text.
 */
public class Note {

    private final String publicationId;
    private final String issueId;
    private final int page;
    private final Rect rect;
    private String text;

    public Note(String publicationId, String issueId, int page, Rect rect, String text) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.page = page;
        this.rect = rect;
        this.text = text;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
