/*
 * Reads a channel or channel item as typed values. The private text and uri helpers turn missing
 * or empty strings into null, so the Uri getters and some text getters never return an empty
 * value.
 */
package com.ralsavia.paperlitcore.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsavia.reader.util.JsonModel;

/**
 * A feed channel ({id, name, title, type, url}) or one of its items ({title, author, description,
 * content, link, imageUrl, thumbnail, publishedDate, channel, shareUrl, shareTitle, shareable}).
 */
public class Channel extends JsonModel<Channel> {

    /**
     * Reads through Product.getInt, as the other domain models do for numbers.
     */
    public int getId() {
        return Product.getInt(this, "id");
    }

    public String getName() {
        return getString("name");
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * Reads any key as a string, for fields that have no getter of their own.
     */
    public String getProperty(String key) {
        return getString(key);
    }

    public Uri getUri() {
        return uri("url");
    }

    public String getDescription() {
        return text("description");
    }

    public String getAuthor() {
        return text("author");
    }

    public String getChannel() {
        return text("channel");
    }

    /**
     * Uses getString directly, so unlike description an empty content string is kept rather than
     * turned into null.
     */
    public String getContent() {
        return getString("content");
    }

    public String getPublishedDate() {
        return text("publishedDate");
    }

    public Uri getImageUri() {
        return uri("imageUrl");
    }

    public Uri getThumbnail() {
        return uri("thumbnail");
    }

    public Uri getLink() {
        return uri("link");
    }

    public boolean isShareable() {
        return getBoolean("shareable");
    }

    public String getShareTitle() {
        return getString("shareTitle");
    }

    /**
     * Like the share title, this is not passed through text, so an empty value stays an empty
     * string.
     */
    public String getShareUrl() {
        return getString("shareUrl");
    }

    /** Null when missing or empty. */
    private String text(String key) {
        // Both a missing key and an empty string end up as null here.
        String value = getString(key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Because it goes through text, an empty value gives null rather than an empty Uri; a
     * non-empty value is handed to Uri.parse unchecked.
     */
    private Uri uri(String key) {
        String value = text(key);
        return value == null ? null : Uri.parse(value);
    }
}
