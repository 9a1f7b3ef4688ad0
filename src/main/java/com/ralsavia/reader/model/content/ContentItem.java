/*
 * Holds the fields of one panel box, set once in the constructor and never changed. Only the type
 * and title can be read back.
 */
package com.ralsavia.reader.model.content;

import com.ralsavia.reader.model.type.ContentType;

/**
 * A box of a legacy panel: an article, or a banner slot.
 */
public class ContentItem {

    private final String id;
    private final String title;
    private final String subtitle;
    private final String imageUrl;
    /**
     * IssueFile.parse sets BANNER when the type value is "banner" in any letter case, and ARTICLE
     * otherwise.
     */
    private final ContentType type;
    private final String url;
    private final String date;
    private final String author;
    /**
     * IssueFile.parse reads this and featured with Boolean.parseBoolean, so any text but "true" in
     * any case gives false.
     */
    private final boolean locked;
    private final boolean featured;

    public ContentItem(String id, String title, String subtitle, String imageUrl, ContentType type,
                       String url, String date, String author, boolean locked, boolean featured) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.type = type;
        this.url = url;
        this.date = date;
        this.author = author;
        this.locked = locked;
        this.featured = featured;
    }

    public ContentType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
