/*
 * Pairs an image path with its Size, and reads the width and height back as floats.
 */
package com.ralsavia.reader.model.folio;

/**
 * An image file to draw and its size.
 */
public class AssetDescriptor {

    private final String path;
    private final Size size;

    public AssetDescriptor(String path, Size size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    /**
     * A null size reads as 0 by 0 rather than throwing.
     */
    public float getWidth() {
        return size != null ? (float) size.getWidth() : 0;
    }

    public float getHeight() {
        return size != null ? (float) size.getHeight() : 0;
    }
}
