package com.ralsavia.reader.model.gallery;

/**
 * An image of a gallery: its source (a URL, or base64 data for a "small" one) and its size name.
 */
public class ImageItem {

    private final String source;
    private final String size;

    public ImageItem(String source, String size) {
        this.source = source;
        this.size = size;
    }

    public String getSource() {
        return source;
    }

    public String getSize() {
        return size;
    }
}
